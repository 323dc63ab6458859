/*
 * Empty ticket type; TicketHolder keeps one shared reference to it.
 */
package app.download;

public class Ticket {

}
