/*
 * Runs a raw command line on the nearest Redis connection above the command's data access object
 * and turns the reply list into result rows. execute reads the CommandLine and KeyType parameters.
 * It then hands the reply to fillHashResult for KeyType HASH, or to fillArrayResult otherwise.
 * Both write into the CommandContext and call addRow once per row. formatArgument renders nested
 * list replies as bracketed text, and any failure inside execute leaves as a DriverException from
 * ErrorFactory2.wrap.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class RunCommandHandler implements Command
{
    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void execute(CommandContext command)  throws DriverException
    {
        try{
            DataAccess dataAccess  = (DataAccess)command.getObject("DATAACCESS");
            // May be null when no ancestor is a RedisConnection3.
            RedisConnection3 connection = findConnection(dataAccess);
            String cmd = command.getParameter("CommandLine");
            if (Settings.isNullOrEmpty(cmd))
                throw ErrorFactory2.wrap(new MessageException("A CommandLine is required when executing RunCommand"));

            ArrayList<Object> resultSet = connection.executeCommand(cmd);
            String keyType = command.getParameter("KeyType");

            // Any value other than HASH takes the array path, including the AUTO default; the
            // comparison ignores case.
            if (Settings.isNullOrEmpty(keyType))
                keyType = "AUTO";

            if (Settings.equalsIgnoreCase("HASH", keyType))
                fillHashResult(command, resultSet);
            else
                fillArrayResult(command, resultSet);
        }
        catch (Exception ex)
        {
            throw ErrorFactory2.wrap(ex);
        }
    }

    /**
     * Expects an odd-sized reply whose first element is skipped, followed by key/value pairs. Each
     * value is a list of alternating field names and values, and each pair becomes one row. For
     * example, [x, "u:1", ["name","a","age","3"]] yields one row with key u:1, name a and age 3.
     */
    private void fillHashResult(CommandContext command, ArrayList<Object> resultSet) throws DriverException
    {
        // A reply of zero or one element adds no rows.
        if (resultSet.size() <= 1)
            return;
        // An even size cannot be one leading element plus whole pairs.
        if (resultSet.size() % 2 == 0)
            throw ErrorFactory2.wrap(new MessageException("The RunCommand could not be converted to the Hash table. The result size is different with returned total count."));

        for (int i = 1; i < resultSet.size();)
        {
            Object key = resultSet.get(i++);
            Object value = resultSet.get(i++);

            if (!(key instanceof String))
                throw ErrorFactory2.wrap(new MessageException("The RunCommand could not be converted to the Hash table. The key type is not string."));

            // Set before the value type is checked, so a non-list value still throws after this.
            command.setValue("key", (String)key);

            if(value instanceof ArrayList)
            {
                ArrayList<String> hashFields = (ArrayList<String>)value;

                // Fields and values alternate, so an odd count would leave a field without a
                // value.
                if (hashFields.size() % 2 != 0)
                    throw ErrorFactory2.wrap(new MessageException("The RunCommand could not be converted to the Hash table. The hash key-value is not matched."));

                for(int k = 0; k < hashFields.size();)
                {
                    String hkey = hashFields.get(k++);
                    String hvalue = hashFields.get(k++);

                    command.setValue(Settings.normalizeString(hkey, false), Settings.normalizeString(hvalue, false));
                }
                command.addRow();
            }
            else
                throw ErrorFactory2.wrap(new MessageException("The RunCommand could not be converted to the Hash table. The hash type is not array."));
        }
    }
    /**
     * Each reply element becomes its own row with the single column value at index 0; the same
     * column map is shared by every row.
     */
    private void fillArrayResult(CommandContext command, ArrayList<Object> resultSet) throws DriverException
    {

        HashMap<String, Integer> cols = new HashMap<>();
        cols.put("value", 0);

        for (int i = 0; i < resultSet.size(); i++)
        {
            Vector<String> values = new Vector<>();
            values.add(formatArgument(resultSet.get(i)));

            ResultRow row = command.getCurrentRow();
            row.setDirty(true);
            row.setColumnMap(cols);
            row.setValues(values);

            command.addRow();
        }
    }

    /**
     * Strings pass through unchanged. Lists become bracketed, comma-separated text: string items
     * are quoted by Settings.quoteString and nested lists are rendered recursively. Any other type
     * gives an empty string at the top level and is dropped inside a list. For example, ["a",
     * ["b"], 5] renders the quoted a, a comma and a bracketed quoted b; the comma written after
     * that list is removed below. An empty list gives [].
     */
    public static String formatArgument(Object arg) throws DriverException
    {
        if (arg instanceof String)
            return (String)arg;
        else if (arg instanceof ArrayList)
        {
            StringBuilder argBuilder = new StringBuilder();
            argBuilder.append("[");

            ArrayList items = (ArrayList) arg;
            for(int k = 0; k < items.size(); k++)
            {
                Object item = items.get(k);
                if (item instanceof String)
                {
                    argBuilder.append(Settings.quoteString((String)item));
                    if (k + 1 < items.size())
                        argBuilder.append(",");
                }
                else if (item instanceof ArrayList)
                {
                    // Recursive output already includes brackets.
                    argBuilder.append(formatArgument(item));
                    if (k + 1 < items.size())
                        argBuilder.append(",");
                }
            }

            // A skipped last element leaves the comma written before it.
            if (argBuilder.charAt(argBuilder.length() - 1) == ',')
                argBuilder.setLength(argBuilder.length() - 1);
            argBuilder.append("]");
            return argBuilder.toString();
        }
        else
            return "";
    }

    /**
     * Walks up the getParent chain from dataAccess until it reaches a RedisConnection3 and returns
     * it. Returns null when the chain ends first, and wraps any error from getParent.
     */
    public static RedisConnection3 findConnection(DataAccess dataAccess)throws DriverException{
        RedisConnection3 connection = null;
        while (dataAccess != null)
        {
            try
            {
                if (dataAccess instanceof RedisConnection3)
                    break;
                dataAccess = dataAccess.getParent();
            }
            catch (Exception ex)
            {
               throw ErrorFactory2.wrap(ex);
            }
        }

        if (dataAccess != null && dataAccess instanceof RedisConnection3)
            connection = (RedisConnection3)dataAccess;

        return connection;
    }
}
