package BribeBex;

class SetNxCommand extends BaseCommand {

    public SetNxCommand(String[] args) {
        super(args);
        // SETNX takes a key and a value.
        argCount = 2;
        commandType = RequestPart.CommandType.SETNX;
    }

}
