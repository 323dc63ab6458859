/*
 * Holds one static Ticket reference; volatile makes writes visible across threads.
 */
package app.download;

public class TicketHolder {

    public static volatile Ticket ticket;

}
