/*
 * Login request body holding the e-mail address and password as plain fields.
 */
package ru.dalbevel.mentalnote.rest_api.request;

public class UserLogin {

    // адрес эл. почты
    public String mail;

    // пароль
    public String pass;

    public UserLogin(String mail, String pass) {
        this.mail = mail;
        this.pass = pass;
    }

}
