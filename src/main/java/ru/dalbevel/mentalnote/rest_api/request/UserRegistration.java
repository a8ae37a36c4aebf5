package ru.dalbevel.mentalnote.rest_api.request;

public class UserRegistration {

    // адрес эл. почты
    public String mail;

    // пароль
    public String pass;

    // имя пользователя
    public String name;

    // фамилия пользователя
    public String surname;

    // выбор языка
    public String language = "ru";

    /**
     * language is not a constructor argument, so it stays "ru" unless the field is set afterwards.
     */
    public UserRegistration(String mail, String pass, String name, String surname) {
        this.mail = mail;
        this.pass = pass;
        this.name = name;
        this.surname = surname;
    }
}
