/*
 * Parses delimited strings into lists, maps and fixed-width tables, and classifies a string by the
 * narrowest type that parses it. Every delimiter argument is a regular expression passed to
 * String.split, so regex metacharacters must be escaped, as the default pipe is.
 */
package com.nordanix.plugins.gluupsight.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StringUtils
{
    public static List<String> parseList(String val)
    {
        // The pipe is escaped because a bare | in a regex matches the empty string.
        return parseList(val, "\\|");
    }

    public static List<String> parseList(String val, String delimiter)
    {
        List<String> ret;
        if (val != null)
        {
            // split drops trailing empty entries, so a|b| gives [a, b], while null or blank input
            // after trim gives [""]. The returned list is fixed-size.
            String[] entries = val.trim().split(delimiter);
            ret = Arrays.asList(entries);
        }
        else
        {
            ret = Collections.emptyList();
        }
        return ret;
    }

    public static Map<String, String> parseMap(String val, String delimiter, String kvSeparator)
    {
        Map<String, String> ret = Common.mutmap();

        // A null value is treated as an empty string, giving an empty map.
        String ss = Common.str(val).trim();

        String[] entries = ss.split(delimiter);
        for (String entry : entries)
        {
            String pp = entry.trim();
            // Entries that are empty after trimming, such as between doubled delimiters, are
            // skipped.
            if (TextUtils.isEmpty(pp))
                continue;

            // Only the first two parts are kept, and neither is trimmed. With = as separator,
            // a=1=2 gives a mapped to 1, and a alone gives a mapped to null.
            String[] kv = pp.split(kvSeparator);
            String k = kv.length > 0 ? kv[0] : null;
            String v = kv.length > 1 ? kv[1] : null;
            ret.put(k, v);
        }

        return ret;
    }

    public static List<String[]> parseTable(String val, String rowDelimiter, String cellSeparator, int colCount)
    {
        List<String[]> ret = new ArrayList<String[]>();

        if (val != null)
        {
            String ss = val.trim();
            // Null or blank input yields an empty list.
            if (ss.length() > 0)
            {
                String[] entries = ss.split(rowDelimiter);
                for (String entry : entries)
                {
                    String[] cells = entry.split(cellSeparator);

                    if (cells.length == colCount)
                    {
                        ret.add(cells);
                    }
                    else
                    {
                        // Rows with the wrong cell count are padded with empty strings or
                        // truncated. With colCount 3, x,y gives [x, y, ""] and w,x,y,z gives [w,
                        // x, y].
                        cells = Arrays.copyOf(cells, colCount);
                        for (int i = 0; i < cells.length; ++i)
                        {
                            if (cells[i] == null)
                                cells[i] = "";
                        }

                        ret.add(cells);
                    }
                }
            }
        }

        return ret;
    }

    // val in [true, false]
    public static boolean isBool(String val)
    {
        // The match is case-sensitive, so True is not a boolean.
        return "true".equals(val) || "false".equals(val);
    }

    public static boolean isShort(String val)
    {
        try
        {
            // A null or non-numeric value throws NumberFormatException, which these checks turn
            // into false.
            Short.parseShort(val);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static boolean isByte(String val)
    {
        try
        {
            Byte.parseByte(val);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static boolean isInt(String val)
    {
        try
        {
            Integer.parseInt(val);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static boolean isLong(String val)
    {
        try
        {
            Long.parseLong(val);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    // 1.1 -> true
    // 1.1a -> false
    public static boolean isFloat(String val)
    {
        try
        {
            // The text must round-trip exactly. 0.1 parses and prints back as 0.1, so it passes,
            // but 1 prints as 1.0 and fails. A null value fails through the caught
            // NullPointerException.
            return val.equals(String.valueOf(Float.parseFloat(val)));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    // 1.1 -> true
    // 1.1a -> false
    public static boolean isDouble(String val)
    {
        try
        {
            Double.parseDouble(val);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Checks run from narrowest to widest, so order decides the result. For example, 5 gives Byte,
     * 200 gives Short, 0.1 gives Float, 1e3 gives Double because Float prints 1000.0, and True
     * gives String.
     */
    public static Class getClassForString(String val)
    {
        if (isBool(val))
            return Boolean.class;
        if (isByte(val))
            return Byte.class;
        if (isShort(val))
            return Short.class;
        if (isInt(val))
            return Integer.class;
        if (isLong(val))
            return Long.class;
        if (isFloat(val))
            return Float.class;
        if (isDouble(val))
            return Double.class;
        return String.class;
    }
}
