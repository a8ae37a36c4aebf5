package ru.dalbevel.mentalnote.rest_api.request;

/**
 * Request body for a new password; name carries the e-mail address of the account.
 */
public class RequestNewPassword {

    public String name;

    public RequestNewPassword(String name) {
        this.name = name;
    }
}
