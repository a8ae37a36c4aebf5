/*
 * Profile update body with name and surname but no password; language starts as "ru" and the
 * constructor leaves it so.
 */
package ru.dalbevel.mentalnote.rest_api.request;

public class UserWithoutPass {

    // имя пользователя
    public String name;

    // фамилия пользователя
    public String surname;

    // выбор языка
    public String language = "ru";

    public UserWithoutPass(String name, String surname) {
        this.name = name;
        this.surname = surname;
    }

}
