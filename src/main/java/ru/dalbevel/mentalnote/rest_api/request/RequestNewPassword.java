package ru.dalbevel.mentalnote.rest_api.request;

/**
 * Request body for a new password, carrying only the name.
 */
public class RequestNewPassword {

    public String name;

    public RequestNewPassword(String name) {
        this.name = name;
    }
}
