package BribeBex;

/**
 * The group of string SQL functions, registered in FunctionRegistry.providers in lookup order:
 * ASCII and ESCAPECHARS.
 */
class StringFunctionProvider extends FunctionProvider {
	public StringFunctionProvider() {
		// Each function is added once, when the provider is made.
		add(new AsciiFunction());
		add(new EscapeCharsFunction());
	}
}
