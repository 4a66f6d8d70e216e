/*
 * Keeps one process-wide, in-memory set of booking search choices: trip way, origin, destination,
 * departure and return dates, passenger counts and class. Callers get the shared object through
 * getInstance and read or write fields through plain getters and setters. Nothing is persisted, so
 * values are lost when the process ends; strings stay null and the class stays 0 until they are
 * set.
 */
package com.zalvolio.kaiticketing.utility;

import android.content.Context;

public class Singleton
{
    private static Singleton INSTANCE = null;
    private String booking_way, booking_origin, booking_destination, booking_departdate, booking_adult, booking_infant, booking_backdate;
    private int booking_class;
    /**
     * The private constructor forces every caller through getInstance.
     */
    private Singleton (){};
    /**
     * The class lock is held for the whole check, so concurrent first calls still create a single
     * instance.
     */
    public static Singleton getInstance( Context context )
    {
        synchronized(Singleton.class)
        {
            if ( INSTANCE == null )
            {
                synchronized( Singleton.class )
                {
                    if ( INSTANCE == null )
                    {
                        INSTANCE = new Singleton();
                    }
                }
            }
        }
        return INSTANCE;
    }
    public String getBooking_way() {
        return booking_way;
    }

    public void setBooking_way(String booking_way) {
        this.booking_way = booking_way;
    }

    public String getBooking_origin() {
        return booking_origin;
    }

    public void setBooking_origin(String booking_origin) {
        this.booking_origin = booking_origin;
    }

    public String getBooking_destination() {
        return booking_destination;
    }

    public void setBooking_destination(String booking_destination) {
        this.booking_destination = booking_destination;
    }

    public String getBooking_departdate() {
        return booking_departdate;
    }

    public void setBooking_departdate(String booking_departdate) {
        this.booking_departdate = booking_departdate;
    }

    /**
     * Stored as an int, unlike the other fields; it returns 0 if it was never set.
     */
    public int getBooking_class() {
        return booking_class;
    }

    public void setBooking_class(int booking_class) {
        this.booking_class = booking_class;
    }

    public String getBooking_adult() {
        return booking_adult;
    }

    public void setBooking_adult(String booking_adult) {
        this.booking_adult = booking_adult;
    }

    public String getBooking_infant() {
        return booking_infant;
    }

    public void setBooking_infant(String booking_infant) {
        this.booking_infant = booking_infant;
    }

    public String getBooking_backdate() {
        return booking_backdate;
    }

    public void setBooking_backdate(String booking_backdate) {
        this.booking_backdate = booking_backdate;
    }
}
