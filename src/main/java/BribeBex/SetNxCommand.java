/*
 * Configures a SETNX command whose argCount is set to 2.
 */
package BribeBex;

class SetNxCommand extends BasicCommand {

    public SetNxCommand(String[] args) {
        super(args);
        argCount = 2;
        type = RedisCommand.CommandType.SETNX;
    }

}
