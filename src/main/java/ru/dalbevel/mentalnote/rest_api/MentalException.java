/*
 * Carries a failed HTTP response's status code and body, and turns them into a user-facing
 * message.
 */
package ru.dalbevel.mentalnote.rest_api;

import java.io.IOException;

import org.json.JSONArray;

import ru.dalbevel.mentalnote.Application;

public class MentalException extends IOException {

    public String body;
    public int code;

    public String getErrorText() {
        return body;
    }

    @Override
    public String getMessage() {
        // Lookup order is a string resource named "error_" plus the code (e.g. error_404), then
        // the first element of the body parsed as a JSON array, then the raw body.
        String errorString;
        try {
            int idOfErrorMessage = Application.getContext().getResources().getIdentifier(
                    "error_" + code,
                    "string",
                    Application.getContext().getPackageName()
            );
            // An unknown resource name gives id 0, and getString(0) throws, which leads to the
            // JSON fallback.
            errorString = Application.getContext().getString(idOfErrorMessage);
        } catch (Exception e) {
            try {
                JSONArray jsonArray = new JSONArray(body);
                errorString = jsonArray.getString(0);
            } catch (Exception ignored) {
                errorString = body;
            }
        }
        return errorString;
    }

    public MentalException(int code, String body) {
        this.code = code;
        this.body = body;
    }

}
