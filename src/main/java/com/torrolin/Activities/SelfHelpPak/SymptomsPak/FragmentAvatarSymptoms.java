/*
 * Declares an empty public class with no fields or methods.
 */
package com.torrolin.Activities.SelfHelpPak.SymptomsPak;

public class FragmentAvatarSymptoms {
}
