/*
 * Holds a weather forecast snapshot: strings for the current period, an update time that can be
 * parsed into a Date, and an ordered list of per-day WeekForecast entries. Values are stored as
 * given and returned unchanged, except for getUpdatedDate, which parses updateTime on every call.
 * The day list starts out null; addWeekForecast creates it on first use and appends entries in
 * call order, while getWeekForecast, hasWeekForecast and getWeekForecastIterator read it. Both
 * this class and WeekForecast are Serializable, and each dumps its getters by reflection in
 * toString.
 */
package com.taldavel.celinium.model;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ForecastWeather implements Serializable{
    private static final long serialVersionUID = 4768753505356392476L;
    /**
     * The SimpleDateFormat pattern is the full month name, the day of month, a four-digit year, a
     * literal " - ", then a 12-hour hour, minutes and an AM/PM marker. updateTime must follow this
     * layout for getUpdatedDate to return a non-null Date.
     */
    private static final String UPDATE_TIME_PARSE_FORMAT = "MMMM d, yyyy - hh:mm aa";

    private Date dateObtained;
    private Locale locale;

    private String currDate;
    private String currDayOfWeek;
    private String currForLabel;
    private String currForValue;
    private String color;
    private String currIcon;
    private String currPoP;
    private String currText;
    
    private String updateTime;
    private String normalTemp;
    private String labeltxtcolor;
    
    private List<WeekForecast> weekForecast;    
    
    public Date getDateObtained() {
        return dateObtained;
    }
    public void setDateObtained(Date dateObtained) {
        this.dateObtained = dateObtained;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
    
    public void setDateObtainedToNow() {
        this.dateObtained = new Date();
    }

    public void setDateObtainedToNow(Locale locale) {
        this.dateObtained = new Date();
        this.locale = locale;
    }
    public String getCurrDate() {
        return currDate;
    }
    public void setCurrDate(String currDate) {
        this.currDate = currDate;
    }
    public String getCurrDayOfWeek() {
        return currDayOfWeek;
    }
    public void setCurrDayOfWeek(String currDayOfWeek) {
        this.currDayOfWeek = currDayOfWeek;
    }
    public String getCurrForLabel() {
        return currForLabel;
    }
    public void setCurrForLabel(String currForLabel) {
        this.currForLabel = currForLabel;
    }
    public String getCurrForValue() {
        return currForValue;
    }
    public void setCurrForValue(String currForValue) {
        this.currForValue = currForValue;
    }
    public String getColor() {
        return color;
    }
    public void setColor(String color) {
        this.color = color;
    }
    public String getCurrIcon() {
        return currIcon;
    }
    public void setCurrIcon(String currIcon) {
        this.currIcon = currIcon;
    }
    public String getCurrPoP() {
        return currPoP;
    }
    public void setCurrPoP(String currPoP) {
        this.currPoP = currPoP;
    }
    public String getCurrText() {
        return currText;
    }
    public void setCurrText(String currText) {
        this.currText = currText;
    }
    public String getUpdateTime() {
        return updateTime;
    }
    public Date getUpdatedDate(){
        Date updateTimeDate = null;
        // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared. It uses the JVM default locale rather than the locale field, so
        // month names and AM/PM markers must be in that default language.
        SimpleDateFormat sdf = new SimpleDateFormat(UPDATE_TIME_PARSE_FORMAT);
        try {
            // Text that does not match the pattern leaves the result null instead of throwing, so
            // callers must handle a null Date.
            updateTimeDate = sdf.parse(updateTime);
        } catch (ParseException e) {
        }
        return updateTimeDate;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    public void setNormalTemp(String normalTemp) {
        this.normalTemp = normalTemp;
    }
    public String getNormalTemp() {
        return normalTemp;
    }
    public List<WeekForecast> getWeekForecast(){
        // Returns a read-only view over the live list, so later additions show through it.
        // Collections.unmodifiableList throws NullPointerException while the list has never been
        // set, so check hasWeekForecast first.
        return Collections.unmodifiableList(this.weekForecast);
    }
    public void setWeekForecast(List<WeekForecast> weekForecast){
        // Keeps the caller's list itself; later addWeekForecast calls append to that same list and
        // fail if it does not support add.
        this.weekForecast = weekForecast;
    }
    public WeekForecast addWeekForecast(WeekForecast wForecast){
        // The list is created lazily on the first add, so an object with no days carries a null
        // list rather than an empty one.
        if (this.weekForecast == null){
            this.weekForecast = new ArrayList<ForecastWeather.WeekForecast>();
        }
        
        if (wForecast == null){
            // A null argument stands for a new blank entry. The added entry is returned so the
            // caller can fill it in place, as in addWeekForecast().setHigh(...); no duplicate
            // check is made.
            wForecast = new WeekForecast();
        }
        
        this.weekForecast.add(wForecast);
        return wForecast;
    }
    public WeekForecast addWeekForecast(){    
        return addWeekForecast(null);
    }
    public boolean hasWeekForecast(){
        return (this.weekForecast != null && this.weekForecast.size() > 0);
    }
    public Iterator<WeekForecast> getWeekForecastIterator(){
        // Iterates the live list rather than the read-only view, so removing through it changes
        // the forecast when the list supports removal. Returns null, not an empty iterator, when
        // no list exists.
        return (this.weekForecast != null ? this.weekForecast.iterator() : null);
    }
    
    public static class WeekForecast implements Serializable{
        private static final long serialVersionUID = 6343752801029192992L;
        
        /**
         * The field is named PoP with a capital P; setPoP's parameter differs only in case, so the
         * assignment needs no this.
         */
        private String PoP;
        private String dayOfWeek;
        private String high;
        private String icon;
        private String low;
        public String getPoP() {
            return PoP;
        }
        public void setPoP(String poP) {
            PoP = poP;
        }
        public String getDayOfWeek() {
            return dayOfWeek;
        }
        public void setDayOfWeek(String dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }
        public String getHigh() {
            return high;
        }
        public void setHigh(String high) {
            this.high = high;
        }
        public String getIcon() {
            return icon;
        }
        public void setIcon(String icon) {
            this.icon = icon;
        }
        public String getLow() {
            return low;
        }
        public void setLow(String low) {
            this.low = low;
        }

        // Lists every public no-arg getter of this class with its value.
        @Override
        public String toString() {
            // Works like the outer toString but over the five getters here, because
            // getDeclaredMethods lists only the methods of this nested class.
            StringBuilder sb = new StringBuilder();

            for (Method method : this.getClass()
                                     .getDeclaredMethods()) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }

                if ((method != null) && ((method.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC)) {
                    String methodName = method.getName();
                    if ((methodName.startsWith("get")) && (method.getParameterTypes().length == 0)) {
                        Object result;
                        try {
                            result = method.invoke(this, new Object[] {});
                        } catch (Exception e) {
                            result = new String(e.getClass().getSimpleName() + " while invoking " + methodName + " (" +
                                                e.getMessage() + ")");
                        }
                        sb.append(methodName).append("=").append(result);
                    }
                }
            }

            return sb.toString();
        }
    }
    
    public void setLabeltxtcolor(String labeltxtcolor) {
        this.labeltxtcolor = labeltxtcolor;
    }

    public String getLabeltxtcolor() {
        return labeltxtcolor;
    }

    // Lists every public no-arg getter of this class with its value.
    @Override
    public String toString() {
        // getUpdatedDate and getWeekForecastIterator also pass the getter test, so the dump
        // includes the parsed Date (or null) and the iterator's default object text.
        StringBuilder sb = new StringBuilder();

        for (Method method : this.getClass()
                                 .getDeclaredMethods()) {
            if (sb.length() > 0) {
                sb.append("\n");
            }

            if ((method != null) && ((method.getModifiers() & Modifier.PUBLIC) == Modifier.PUBLIC)) {
                String methodName = method.getName();
                if ((methodName.startsWith("get")) && (method.getParameterTypes().length == 0)) {
                    Object result;
                    try {
                        // When the list is set, getWeekForecast's value prints through
                        // List.toString, which embeds each WeekForecast's multi-line dump. When
                        // the list is null, the NullPointerException arrives wrapped in
                        // InvocationTargetException and is written on that line instead.
                        result = method.invoke(this, new Object[] {});
                    } catch (Exception e) {
                        result = new String(e.getClass().getSimpleName() + " while invoking " + methodName + " (" +
                                            e.getMessage() + ")");
                    }
                    sb.append(methodName).append("=").append(result);
                }
            }
        }

        return sb.toString();
    }
    
}
