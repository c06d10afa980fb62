/*
 * Keeps at most one pending TouchEvent in a shared static list: putEvent discards whatever is
 * there and stores the new event, and getEvent returns it without removing it, or null when none
 * has been put. Both lock the same list, so no thread sees it mid-replacement.
 */
package com.obreza.financialchart.utils;

import java.util.ArrayList;
import java.util.List;

public class TouchEventManager
{
    static List<TouchEvent> eventQueue = new ArrayList<TouchEvent>();
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static void putEvent(TouchEvent event)
    {
        synchronized (eventQueue)
        {
            // 只保留最新的一个事件
            if(eventQueue.size() > 0)
            {
                for(int i = 0, len = eventQueue.size(); i < len; i++)
                {
                } 
                
                eventQueue.clear();
            }
            
            eventQueue.add(event);
        }
    }
    
    public static TouchEvent getEvent()
    {
        synchronized (eventQueue)
        {
            if(eventQueue.size() == 0)
            {
                return null;
            }
            
            return eventQueue.get(0);
        }
    }
}
