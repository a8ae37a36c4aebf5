package ru.dalbevel.mentalnote.rest_api.request;

public class UserWithPass {

    // имя пользователя
    public String name;

    // фамилия пользователя
    public String surname;

    // адрес эл. почты
    public String mail;

    // новый пароль
    public String pass;

    // текущий пароль
    public String current_pass;

    // выбор языка
    public String language = "ru";

    /**
     * pass is the new password and current_pass the existing one; language stays "ru" unless set
     * after construction.
     */
    public UserWithPass(String name, String surname, String mail, String pass, String current_pass) {
        this.name = name;
        this.surname = surname;
        this.mail = mail;
        this.pass = pass;
        this.current_pass = current_pass;
    }

}
