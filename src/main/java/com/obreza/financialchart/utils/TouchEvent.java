/*
 * Generic wrapper that stores an event of type T with an int type code, an event time, a process
 * time and done and start flags, all settable without checks. New instances start with both flags
 * false and processTime at -1, while type and eventTime start at 0.
 */
package com.obreza.financialchart.utils;

public class TouchEvent<T>
{
    int type;
    T originalEvent;
    long eventTime;
    boolean isDone = false;
    boolean isStart = false;
    /**
     * Stays -1 until setProcessTime is called.
     */
    long processTime = -1;
    public int getType()
    {
        return type;
    }
    public void setType(int type)
    {
        this.type = type;
    }
    public T getOriginalEvent()
    {
        return originalEvent;
    }
    public void setOriginalEvent(T originalEvent)
    {
        this.originalEvent = originalEvent;
    }
    public long getEventTime()
    {
        return eventTime;
    }
    public void setEventTime(long eventTime)
    {
        this.eventTime = eventTime;
    }
    public boolean isDone()
    {
        return isDone;
    }
    public void setDone(boolean isDone)
    {
        this.isDone = isDone;
    }
    public long getProcessTime()
    {
        return processTime;
    }
    public void setProcessTime(long processTime)
    {
        this.processTime = processTime;
    }
    public boolean isStart()
    {
        return isStart;
    }
    public void setStart(boolean isStart)
    {
        this.isStart = isStart;
    }
    
 
}
