/*
 * Holds one snapshot of current weather readings as plain strings, along with the moment the
 * snapshot was taken and its locale. Each setter stores its reading exactly as given and each
 * getter returns it unchanged; nothing is parsed, checked or derived here, so the formatting and
 * units are whatever the filling code supplied. The class is Serializable, so a whole snapshot can
 * be written out and read back. toString finds every getter by reflection, so a new getter shows
 * up in that output without further edits.
 */
package com.taldavel.celinium.model;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.Locale;

public class CurrentWeather implements Serializable{
    /**
     * This is the fixed stream version. Keeping it unchanged lets snapshots written before a field
     * was added or removed still be read back, with any missing field left null; changing it makes
     * older serialized snapshots unreadable.
     */
    private static final long serialVersionUID = -6507637018085653248L;

    /**
     * Stays null until setDateObtained or one of the setDateObtainedToNow overloads is called.
     */
    private Date dateObtained;
    /**
     * Set on its own through setLocale, or together with the timestamp by
     * setDateObtainedToNow(Locale).
     */
    private Locale locale;
    
    /**
     * The alert text and the colour strings around it are free-form; no format such as a colour
     * code is enforced.
     */
    private String alertMsg;
    private String alertbgcolor;
    private String alerttxtcolor;
    private String labeltxtcolor;
    
    private String barometer;
    private String barometerDelta;
    
    private String color;
    private String icon;
    private String icontxt;

    private String radiation;
    private String rain;
    
    private String sun;
    private String sunrise;
    private String sunset;
    
    private String temp;
    private String tempDelta;
    
    private String updateTime;
    
    private String wind;
    private String windDir;
    private String feellike;
    
    /**
     * Like the rest, the day* readings below are opaque strings copied in and out without
     * interpretation. toString uses the getter names as they stand, so renaming a getter also
     * renames its line in that output.
     */
    private String dayhum1mmin;
    private String daytemp1mmaxhr;
    private String dayhum1mmaxhr;
    private String dayhum10mmaxhr;
    private String daysolarmaxhr;
    private String dayhum10mminhr;
    private String dayhum10mmin;
    private String daytemp10mmaxhr;
    private String daybaromax;
    private String daygustmaxhr;
    private String daybaromin;
    private String daybaromaxhr;
    private String daytemp10mmax;
    private String daygustmax;
    private String daybarominhr;
    private String daytemp1mmax;
    private String daytemp10mmin;
    private String daysolarmax;
    private String dayhum1mmax;
    private String dayhum10mmax;
    private String daytemp1mmin;
    private String daytemp10mminhr;
    private String dayhum1mminhr;
    private String daytemp1mminhr;
    
    public Date getDateObtained() {
        return dateObtained;
    }
    public void setDateObtained(Date dateObtained) {
        // Stores the caller's Date object itself rather than a copy, so mutating that object later
        // also changes this snapshot's timestamp.
        this.dateObtained = dateObtained;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
    
    public void setDateObtainedToNow() {
        // Captures the system clock at the moment of the call, at the millisecond precision that
        // java.util.Date holds.
        this.dateObtained = new Date();
    }

    public void setDateObtainedToNow(Locale locale) {
        // Sets the timestamp and the locale in one call; a null locale is stored as null and
        // replaces any earlier one.
        this.dateObtained = new Date();
        this.locale = locale;
    }
    
    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public String getAlertMsg() {
        return alertMsg;
    }
    
    public void setAlertbgcolor(String alertbgcolor) {
        this.alertbgcolor = alertbgcolor;
    }

    public String getAlertbgcolor() {
        return alertbgcolor;
    }

    public void setAlerttxtcolor(String alerttxtcolor) {
        this.alerttxtcolor = alerttxtcolor;
    }

    public String getAlerttxtcolor() {
        return alerttxtcolor;
    }

    public void setLabeltxtcolor(String labeltxtcolor) {
        this.labeltxtcolor = labeltxtcolor;
    }

    public String getLabeltxtcolor() {
        return labeltxtcolor;
    }

    public String getBarometer() {
        return barometer;
    }
    public void setBarometer(String barometer) {
        this.barometer = barometer;
    }
    public String getBarometerDelta() {
        return barometerDelta;
    }
    public void setBarometerDelta(String barometerDelta) {
        this.barometerDelta = barometerDelta;
    }
    public String getColor() {
        return color;
    }
    public void setColor(String color) {
        this.color = color;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getIcontxt() {
        return icontxt;
    }
    public void setIcontxt(String icontxt) {
        this.icontxt = icontxt;
    }
    public String getRadiation() {
        return radiation;
    }
    public void setRadiation(String radiation) {
        this.radiation = radiation;
    }
    public String getRain() {
        return rain;
    }
    public void setRain(String rain) {
        this.rain = rain;
    }
    public String getSun() {
        return sun;
    }
    public void setSun(String sun) {
        this.sun = sun;
    }
    public String getSunrise() {
        return sunrise;
    }
    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }
    public String getSunset() {
        return sunset;
    }
    public void setSunset(String sunset) {
        this.sunset = sunset;
    }
    public String getTemp() {
        return temp;
    }
    public void setTemp(String temp) {
        this.temp = temp;
    }
    public String getTempDelta() {
        return tempDelta;
    }
    public void setTempDelta(String tempDelta) {
        this.tempDelta = tempDelta;
    }
    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    public String getWind() {
        return wind;
    }
    public void setWind(String wind) {
        this.wind = wind;
    }
    public String getWindDir() {
        return windDir;
    }
    public void setWindDir(String windDir) {
        this.windDir = windDir;
    }
    public void setFeellike(String feellike) {
        this.feellike = feellike;
    }
    public String getFeellike() {
        return feellike;
    }
    public String getDayhum1mmin() {
        return dayhum1mmin;
    }
    public void setDayhum1mmin(String dayhum1mmin) {
        this.dayhum1mmin = dayhum1mmin;
    }
    public String getDaytemp1mmaxhr() {
        return daytemp1mmaxhr;
    }
    public void setDaytemp1mmaxhr(String daytemp1mmaxhr) {
        this.daytemp1mmaxhr = daytemp1mmaxhr;
    }
    public String getDayhum1mmaxhr() {
        return dayhum1mmaxhr;
    }
    public void setDayhum1mmaxhr(String dayhum1mmaxhr) {
        this.dayhum1mmaxhr = dayhum1mmaxhr;
    }
    public String getDayhum10mmaxhr() {
        return dayhum10mmaxhr;
    }
    public void setDayhum10mmaxhr(String dayhum10mmaxhr) {
        this.dayhum10mmaxhr = dayhum10mmaxhr;
    }
    public String getDaysolarmaxhr() {
        return daysolarmaxhr;
    }
    public void setDaysolarmaxhr(String daysolarmaxhr) {
        this.daysolarmaxhr = daysolarmaxhr;
    }
    public String getDayhum10mminhr() {
        return dayhum10mminhr;
    }
    public void setDayhum10mminhr(String dayhum10mminhr) {
        this.dayhum10mminhr = dayhum10mminhr;
    }
    public String getDayhum10mmin() {
        return dayhum10mmin;
    }
    public void setDayhum10mmin(String dayhum10mmin) {
        this.dayhum10mmin = dayhum10mmin;
    }
    public String getDaytemp10mmaxhr() {
        return daytemp10mmaxhr;
    }
    public void setDaytemp10mmaxhr(String daytemp10mmaxhr) {
        this.daytemp10mmaxhr = daytemp10mmaxhr;
    }
    public String getDaybaromax() {
        return daybaromax;
    }
    public void setDaybaromax(String daybaromax) {
        this.daybaromax = daybaromax;
    }
    public String getDaygustmaxhr() {
        return daygustmaxhr;
    }
    public void setDaygustmaxhr(String daygustmaxhr) {
        this.daygustmaxhr = daygustmaxhr;
    }
    public String getDaybaromin() {
        return daybaromin;
    }
    public void setDaybaromin(String daybaromin) {
        this.daybaromin = daybaromin;
    }
    public String getDaybaromaxhr() {
        return daybaromaxhr;
    }
    public void setDaybaromaxhr(String daybaromaxhr) {
        this.daybaromaxhr = daybaromaxhr;
    }
    public String getDaytemp10mmax() {
        return daytemp10mmax;
    }
    public void setDaytemp10mmax(String daytemp10mmax) {
        this.daytemp10mmax = daytemp10mmax;
    }
    public String getDaygustmax() {
        return daygustmax;
    }
    public void setDaygustmax(String daygustmax) {
        this.daygustmax = daygustmax;
    }
    public String getDaybarominhr() {
        return daybarominhr;
    }
    public void setDaybarominhr(String daybarominhr) {
        this.daybarominhr = daybarominhr;
    }
    public String getDaytemp1mmax() {
        return daytemp1mmax;
    }
    public void setDaytemp1mmax(String daytemp1mmax) {
        this.daytemp1mmax = daytemp1mmax;
    }
    public String getDaytemp10mmin() {
        return daytemp10mmin;
    }
    public void setDaytemp10mmin(String daytemp10mmin) {
        this.daytemp10mmin = daytemp10mmin;
    }
    public String getDaysolarmax() {
        return daysolarmax;
    }
    public void setDaysolarmax(String daysolarmax) {
        this.daysolarmax = daysolarmax;
    }
    public String getDayhum1mmax() {
        return dayhum1mmax;
    }
    public void setDayhum1mmax(String dayhum1mmax) {
        this.dayhum1mmax = dayhum1mmax;
    }
    public String getDayhum10mmax() {
        return dayhum10mmax;
    }
    public void setDayhum10mmax(String dayhum10mmax) {
        this.dayhum10mmax = dayhum10mmax;
    }
    public String getDaytemp1mmin() {
        return daytemp1mmin;
    }
    public void setDaytemp1mmin(String daytemp1mmin) {
        this.daytemp1mmin = daytemp1mmin;
    }
    public String getDaytemp10mminhr() {
        return daytemp10mminhr;
    }
    public void setDaytemp10mminhr(String daytemp10mminhr) {
        this.daytemp10mminhr = daytemp10mminhr;
    }
    public String getDayhum1mminhr() {
        return dayhum1mminhr;
    }
    public void setDayhum1mminhr(String dayhum1mminhr) {
        this.dayhum1mminhr = dayhum1mminhr;
    }
    public String getDaytemp1mminhr() {
        return daytemp1mminhr;
    }
    public void setDaytemp1mminhr(String daytemp1mminhr) {
        this.daytemp1mminhr = daytemp1mminhr;
    }
    
    // Lists every public no-arg getter of this class with its value.
    @Override
    public String toString() {
        // Each getter adds one line of the form getName=value. A getter that returns null yields
        // getName=null, because StringBuilder.append(Object) writes the text null.
        StringBuilder sb = new StringBuilder();

        // getDeclaredMethods returns methods in no guaranteed order and only those declared by the
        // runtime class. Inherited methods such as getClass are therefore not listed, and for a
        // subclass only that subclass's own methods would be.
        for (Method method : this.getClass()
                                 .getDeclaredMethods()) {
            // The separator is added before the method is examined. Once anything has been
            // written, each later setter or other skipped method still adds a line break, so the
            // output can contain empty lines.
            if (sb.length() > 0) {
                sb.append("\n");
            }

            // Non-public methods are skipped; every method declared here is public, so this test
            // only filters methods added later.
            if ((method != null) && ((method.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC)) {
                String methodName = method.getName();
                // The get prefix and the zero-parameter check keep out the setters, toString and
                // both setDateObtainedToNow overloads. Any public no-arg method whose name starts
                // with get is called, so a getter with side effects would run on every toString.
                if ((methodName.startsWith("get")) && (method.getParameterTypes().length == 0)) {
                    Object result;
                    try {
                        result = method.invoke(this, new Object[] {});
                    } catch (Exception e) {
                        // A failing getter does not abort the dump; its line shows the exception's
                        // simple class name, the method name and the message. Exceptions thrown
                        // inside the getter reach this point wrapped in InvocationTargetException,
                        // so the wrapper's name appears rather than the cause's.
                        result = new String(e.getClass().getSimpleName() + " while invoking " + methodName + " (" +
                                            e.getMessage() + ")");
                    }
                    sb.append(methodName).append("=").append(result);
                }
            }
        }

        // Because getters are declared above, the result is never empty.
        return sb.toString();
    }
}
