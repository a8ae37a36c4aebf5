/*
 * Plain holder of a user's account fields, all kept as strings.
 */
package ru.dalbevel.mentalnote.content;

public class User {
    public String uid;
    public String mail;
    public String name;
    public String surname;
    public String language;
    public String access;
}
