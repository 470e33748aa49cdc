package com.torrolin.Models.ConsultOnlineModels.DocConsultAppointment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one page of the doctor list (consult and appointment screens). data holds the
 * doctors of this page and total_pages the page count; the two change_ flags tell why a page came
 * back empty. Boxed fields stay null when their key is missing.
 */
public class DoctorConsultAppointmentModel {

    @SerializedName("data")
    @Expose
    private List<Datum> data = null;
    @SerializedName("total_pages")
    @Expose
    private Integer totalPages;
    @SerializedName("change_filter")
    @Expose
    private Boolean changeFilter;
    @SerializedName("change_direction")
    @Expose
    private Boolean changeDirection;

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public Boolean getChangeFilter() {
        return changeFilter;
    }

    public void setChangeFilter(Boolean changeFilter) {
        this.changeFilter = changeFilter;
    }

    public Boolean getChangeDirection() {
        return changeDirection;
    }

    public void setChangeDirection(Boolean changeDirection) {
        this.changeDirection = changeDirection;
    }
}
