/*
 * Base for commands built from an argument array that hold one string value.
 */
package BribeBex;

abstract class AbstractCommandArgs extends RedisCommand {

    protected AbstractCommandArgs(String[] args) {
        super(args);
    }

    abstract void setValue(String value);
    abstract String getValue();

}
