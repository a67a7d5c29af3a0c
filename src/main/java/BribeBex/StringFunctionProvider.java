package BribeBex;

/**
 * The group of string SQL functions, registered in FunctionRegistry.providers in lookup order.
 */
class StringFunctionProvider {
}
