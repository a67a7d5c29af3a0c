/*
 * Command formatter preset to the JSON_SET type with two fixed arguments.
 */
package BribeBex;

/**
 * Format a JSON.SET command.
 */
class JsonSetCommand extends CommandFormatter 
{
	public  JsonSetCommand(String[] args) {
		super(args);
		this.fixedArgs = 2;
		this.type = RedisCommand.CommandType.JSON_SET;
	}
}
