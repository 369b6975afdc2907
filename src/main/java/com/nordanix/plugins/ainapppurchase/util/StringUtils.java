/*
 * Splits separated strings back into lists, the reverse of Common.stringJoin. Null or blank input
 * is treated as an empty list.
 */
package com.nordanix.plugins.ainapppurchase.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A collection of String utilities.
 *
 */
public class StringUtils
{
    public static List<String> parseList(String str)
    {
        // The separator is a regular expression, so the pipe is escaped.
        return parseList(str, "\\|");
    }
    
    public static List<String> parseList(String str, String separator)
    {
        str = Common.str(str).trim();
        
        List<String> items;
        if (str.length() > 0)
        {
            // String.split drops trailing empty fields, so "a|b||" gives [a, b] while "a||b" keeps
            // the empty middle field. The returned list is fixed-size.
            items = Arrays.asList(str.split(separator));
        }
        else
        {
            items = Collections.emptyList();
        }
        
        return items;
    }
    
    public static List<List<String>> parseJaggedList(String str, String outerSeparator, String innerSeparator)
    {
        str = Common.str(str).trim();
        
        List<List<String>> result;
        if (str.length() > 0)
        {
            List<String> items = parseList(str, outerSeparator);
            result = new ArrayList<List<String>>();
            
            for (String item : items)
            {
                // Each outer item is split again; for example, "a,b;c" with outer ";" and inner
                // "," gives [[a, b], [c]].
                result.add(parseList(item, innerSeparator));
            }
            
        }
        else
        {
            result = Collections.emptyList();
        }
        
        return result;
    }
}
