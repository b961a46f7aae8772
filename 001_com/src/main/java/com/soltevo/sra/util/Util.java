package com.soltevo.sra.util;

import com.soltevo.sra.api.Argument;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Utility class
 */
public class Util {

    /**
     * Uppercase digits only, so isWellFormedWWN rejects lowercase hex such as "0a".
     */
    public static final String HEXCHARS = "0123456789ABCDEF";

    public static final Locale DEFAULT_LOCALE = new Locale("en", "US");

    public static final String MODULE_NAME = Util.class.getSimpleName ();
    private static final Logger log;

    static {
        log = Logger.getLogger ();
    }

    /**
     * Synonym for String.format.
     *
     * @param format String format
     * @param args String args
     * @return formatted String
     */
    public static String fmt (String format, Object... args)
    {
        // Formats with the JVM default locale, not DEFAULT_LOCALE.
        return String.format (format, args);
    }

    /**
     * Format a string describing the Exception and method/activity it occured in.
     *
     * @param e Exception
     * @param context activity where it occured
     *
     * @return String
     */
    public static String fmtX (Exception e, String context)
    {
        String name = e.getClass ().getSimpleName ();
        String msg = e.getMessage ();

        // A null or blank message drops the " : msg" tail, e.g. an IOException with no message in
        // context "reading status" gives "IOException while reading status".
        if ((msg == null) || (msg.trim ().isEmpty() == true))
        {
            return fmt ("%s while %s", name, context);
        }
        else
        {
            return fmt ("%s while %s : %s", name, context, msg);
        }
    }

    /**
     * Build a modifiable List from the passed in elements.
     *
     * @param <T> the class of the objects in the array
     * @param ts the array of elements of type T
     * @return the List corresponding to the passed in array
     */
    public static <T> List<T> asList(T... ts) {
        // Builds a new ArrayList, unlike Arrays.asList, so the result accepts add and remove; a
        // null array throws NullPointerException in the loop.
        List<T> list = new ArrayList<T> ();
        for (T t: ts)
        {
            list.add (t);
        }
        return list;
    }

    /**
     * <pre>
     * Convert List of Strings to a single representative String
     * Prepend list with "["
     *   Append elements separated by ","
     * Append list with "]"
     * </pre>
     *
     * @param strings List of Strings to convert
     *
     * @return representative string
     */
    public static String stringListToString (List<String> strings)
    {
        return stringListToString (strings, "[", ",", "]");
    }

    /**
     * <pre>
     * Convert List of Strings to a single representative String
     * Prepend list with open
     *   Append elements separated by separator
     * Append list with close
     * </pre>
     *
     * @param strings List of Strings to convert
     * @param open String to put before list elements
     * @param separator String to put between list elements
     * @param close String to put after list elements
     *
     * @return representative string
     */
    public static String stringListToString (List<String> strings,
                                             String open,
                                             String separator,
                                             String close)
    {
        // stringToStringList does not parse the literal "null" back into a list; it returns null
        // for it too.
        if (strings == null)
        {
            return "null";
        }
        // There is no escaping, so an element holding the separator or close string will not split
        // back into the same list. Null elements come out as "null", and an empty list gives "[]".
        StringBuilder sb = new StringBuilder (open);

        boolean first = true;
        for (String string: strings)
        {
            if (first == true)
            {
                first = false;
            }
            else
            {
                sb.append (separator);
            }
            sb.append (string);
        }
        sb.append (close);
        return sb.toString ();
    }

    /**
     * Convert a String representative of a List of Strings to a List
     * If stringIn doesn't start with position 0 containing open,
     *  there is not end and the end string is not at the required
     *  location, return null without throwing an exception.
     * stringIn may be just the representative of a null list.
     * stringListToString converts a null list to "null"
     *
     * @param stringIn String to convert
     *
     * @return List
     */
    public static List<String> stringToStringList (String stringIn)
    {
        return stringToStringList (stringIn, "[", ",", "]");
    }

    /**
     * Convert a String representative of a List of Strings to a List
     * If stringIn doesn't start with position 0 containing open,
     *  there is not end and the end string is not at the required
     *  location, return null without throwing an exception.
     * stringIn may be just the representative of a null list.
     * stringListToString converts a null list to "null"
     *
     * @param stringIn String to convert
     * @param open String used before a list
     * @param separator String used between list elements
     * @param close String used after a list
     *
     * @return List
     */
    public static List<String> stringToStringList (String stringIn,
                                                   String open,
                                                   String separator,
                                                   String close)
    {
        List<String> result = new ArrayList<String> ();

        if ((stringIn != null) && (stringIn.indexOf (open) == 0))
        {
            int end = stringIn.length () - close.length ();
            // The first occurrence of close must be at the very end, so an element that contains
            // close makes the whole string malformed.
            if (stringIn.indexOf (close) == end)
            {
                int start = open.length ();
                // "[]" has end == start and gives an empty list, so a list holding one empty string
                // comes back empty. Example "[a,b]": start = 1, end = 4, the separator at 2 gives
                // "a", then substring (3, 4) gives "b".
                if (end > start)
                {
                    int separatorAt = stringIn.indexOf (separator, start);
                    while (separatorAt != -1)
                    {
                        result.add (stringIn.substring (start, separatorAt));
                        start = separatorAt + separator.length ();
                        separatorAt = stringIn.indexOf (separator, start);
                    }
                    // Store the last element
                    result.add (stringIn.substring (start, end));
                }
            }
            else
            {
                // Messed-up string
                result = null;
            }
        }
        else
        {
            // Messed-up string
            result = null;
        }
        // This is null for malformed input and an empty list for "[]".
        return result;
    }

    /**
     * <pre>
     * Substitute the values of arguments into a String.
     * The substitution names are simply the ArgumentType Enum names
     * A null Argument value is substituted as "NULL".
     *
     * Parameters are substituted into the template
     *  using {NAME} markers referencing ArgumentType names.
     * Example:
     *  Substitute FILENAME
     *   "/my/directory/file-{FILENAME}"
     *
     * The passed in args must include all markers in template and
     *  the passed in args must only have arguments with keys which are in template.
     * For example, if the passed in args includes a key of "FILENAME",
     *  the template must have a marker with a name of "FILENAME".
     * </pre>
     *
     * @param template template to substitute parameter values into
     * @param args Arguments
     *
     * @return substituted String
     */
    public static String substituteArgs (String template, Argument... args)
    {
        String result = template;

        // With no args the template comes back untouched, markers and all, and none of the marker
        // checks below run.
        if ((args != null) && (args.length != 0))
        {
            result = substituteArgs (template, Arrays.asList (args));
        }
        return result;
    }

    /**
     * <pre>
     * Substitute the values of arguments into a String.
     * The substitution names are simply the ArgumentType Enum names
     * A null Argument value is substituted as "NULL".
     *
     * Parameters are substituted into the template
     *  using {NAME} markers referencing ArgumentType names.
     * Example:
     *  Substitute FILENAME
     *   "/my/directory/file-{FILENAME}"
     *
     * The passed in argsListIn must include all markers in template and
     *  the passed in argsListIn must only have arguments with keys which are in template.
     * For example, if the passed in argsListIn includes a key of "FILENAME",
     *  the template must have a marker with a name of "FILENAME".
     * </pre>
     *
     * @param template template to substitute parameter values into
     * @param argsListIn List of Arguments
     *
     * @return substituted String
     */
    public static String substituteArgs (String template, List<Argument> argsListIn)
    {
        String result =  template;

        // No substitutions if no arguments
        if ((argsListIn == null) || (argsListIn.size () == 0))
        {
            return result;
        }
        // Works on a copy: matched arguments are removed from it, which leaves the caller's list
        // unchanged and lets leftovers show up as extras.
        List<Argument> argsList = new ArrayList<Argument> ();
        argsList.addAll (argsListIn);

        // The field name marker substitution template
        final String fieldNameTemplateStart = "{";
        final String fieldNameTemplateEnd   = "}";

        Map<String, Object> argsListSubMap = new HashMap<String, Object> ();

        // cursor marks the first unconsumed template character; fieldStart is relative to cursor
        // and fieldEnd is relative to the "{". Every "{" opens a marker, and there is no escape
        // for a literal brace.
        int cursor = 0;
        result = "";
        int fieldStart = template.indexOf (fieldNameTemplateStart);
        int fieldEnd = -1;;
        while (fieldStart > -1)
        {
            result += template.substring (cursor, cursor + fieldStart);
            fieldEnd = template.substring (cursor + fieldStart).indexOf (fieldNameTemplateEnd);
            if (fieldEnd > -1)
            {
                // The text between the braces must match an ArgumentType name exactly, case
                // included.
                String fieldName = template.substring (cursor + fieldStart + 1, cursor + fieldStart + fieldEnd);
                ArgumentType argType = ArgumentType.valueOf (fieldName);
                if (argType == null)
                {
                    throw new IllegalArgumentException
                        (fmt ("Bad substitution field name starting at %d in \"%s\"",
                               cursor + fieldStart,
                               template));
                }
                boolean found = false;
                Argument argToRemove = null;
                // The first unused argument of the matching type wins, so a marker used twice
                // needs two arguments of that type, taken in list order.
                for (Argument arg: argsList)
                {
                    if (arg.getType ().equals (argType) == false)
                    {
                        continue;
                    }
                    String value = arg.getValue ();
                    if (value == null)
                    {
                        value = "NULL";
                    }
                    result += value;
                    found = true;
                    argToRemove = arg;
                    break;
                }
                if (found == false)
                {
                    throw new IllegalArgumentException
                        (fmt ("No argument found for field \"%s\" in \"%s\"",
                              fieldName,
                              template));
                }
                // Removing the used argument lets the next marker of the same type take the next
                // argument.
                argsList.remove (argToRemove);
            }
            // Skips past the "}". Example "a{X}b": fieldStart 1, fieldEnd 2, name "X", cursor
            // becomes 4, and "b" is appended after the loop. A "{" with no "}" after it ends the
            // markers; it and the rest are appended as they are.
            cursor += fieldStart + fieldEnd + 1;
            fieldStart = (fieldEnd > -1) ? template.substring (cursor).indexOf (fieldNameTemplateStart) : -1;
        }
        result += template.substring (cursor);

        // Any leftover args indicate an error
        if (argsList.isEmpty() == false)
        {
            throw new IllegalArgumentException
                (fmt ("Extra argument(s) \"%s\" provide for \"%s\"",
                      argsList,
                      template));
        }
        return result;
    }

    private static String getSimpleName (StackTraceElement ste)
    {
        String className = ste.getClassName ();
        // Drops the package but keeps the "$" of nested classes, e.g. "Outer$Inner".
        return className.substring (className.lastIndexOf (".") + 1);
    }

    public static String srcLine (StackTraceElement ste)
    {
        // Gives e.g. "Util.fmtX 54"; StackTraceElement reports a negative line number when it is
        // unknown.
        return String.format ("%s.%s %s", getSimpleName (ste), ste.getMethodName (), ste.getLineNumber ());
    }

    /**
     * <pre>
     * Verify that a WWN is well-formed.
     * Well-formed WWN:
     *   16 two-digit hexadecimal numbers [0-9A-F] separated by colons
     * </pre>
     *
     * @param wwn String containing WWN
     *
     * @return boolean indicating if the WWN is well-formed or not.
     */
    public static boolean isWellFormedWWN (String wwn)
    {
        if (wwn == null)
        {
            return false;
        }
        // Whitespace-only input is rejected here; other whitespace is not trimmed and fails the
        // two-character check per group.
        if (wwn.trim ().isEmpty() == true)
        {
            return false;
        }
        // split takes a regex, hence the quote; the limit -1 keeps empty parts, e.g. after a
        // trailing colon.
        String[] parts = wwn.split (Pattern.quote(":"), -1);
        // Requires exactly sixteen groups, each checked below for two uppercase hex characters.
        if (parts.length != 16)
        {
            return false;
        }

        for (String part : parts) {
            if (part.length() != 2) {
                return false;
            }
            if (HEXCHARS.indexOf(part.charAt(0)) == -1) {
                return false;
            }
            if (HEXCHARS.indexOf(part.charAt(1)) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Convenience method to avoid inline if's
     *
     *
     * @param s String
     * @return if s is not null then s else "null"
     */
    public static String stringOrNull(String s) {
        // Returns the text "null", so a null and the string "null" print alike.
        return s == null ? "null" : s;
    }

    /**
     * Convenience method to avoid inline if's
     *
     *
     * @param e Enum
     * @return if e is not null then e.name() else "null"
     */
    public static String enumNameOrNull(Enum e) {
        return e == null ? "null" : e.name();
    }

}
