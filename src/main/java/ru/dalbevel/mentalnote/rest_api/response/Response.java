/*
 * Empty base type for the response bodies below; it adds no fields.
 */
package ru.dalbevel.mentalnote.rest_api.response;

public class Response {
}
