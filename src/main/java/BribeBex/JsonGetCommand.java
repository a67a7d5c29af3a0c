/*
 * JSON_GET read command with one key, taken from the first token.
 */
package BribeBex;

import java.util.Hashtable;

class JsonGetCommand extends RedisReadCommand {
    public JsonGetCommand(String[] tokenizedCommand) {
        super(tokenizedCommand);
        this.type = RedisCommand.CommandType.JSON_GET;
        this.keyCount = 1;
    }

    @Override
    String getKeyArgument(String[] tokenizedExecutionString) throws DriverException {
        // The name "1" maps to token index 0 in getParameterIndexes, so the first token is the
        // key.
        return "1";
    }

    @Override
    Hashtable getParameterIndexes(String[] tokenizedExecutionString) {
        // Maps 1-based position names to 0-based token indexes; three tokens give 1→0, 2→1 and
        // 3→2.
        Hashtable parameters = new Hashtable();
        for (int i = 0; i < tokenizedExecutionString.length; ++i) {
            parameters.put(Settings.intToString(i + 1), i);
        }
        return parameters;
    }
}
