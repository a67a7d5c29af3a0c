package BribeBex;

/**
 * A write command whose argument sets start with fixedArgs fixed arguments.
 */
abstract class CommandFormatter extends BasicCommand {
	protected int fixedArgs;

	protected CommandFormatter(String[] args) {
		super(args);
	}
}
