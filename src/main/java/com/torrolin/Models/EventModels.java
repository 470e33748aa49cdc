/*
 * Carries an event type string with an optional message and an optional Throwable. The three
 * constructors each set the type plus one or both of the others, leaving any unset one null.
 * Fields are public and also have getters and setters, so either route reads or changes them.
 */
package com.torrolin.Models;

public class EventModels {
    public String message;
    public String eventtype;
    public Throwable throwable;

    public EventModels(String type, String message){
        eventtype = type;
        this.message = message;
    }

    /**
     * message stays null here, so readers must not assume a message exists.
     */
    public EventModels(String type,Throwable mException){
        eventtype = type;
        throwable = mException;
    }

    /**
     * Sets all three fields; the only constructor that fills both message and throwable.
     */
    public EventModels(String type, String s,Throwable mException){
        eventtype = type;
        message = s;
        throwable = mException;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
