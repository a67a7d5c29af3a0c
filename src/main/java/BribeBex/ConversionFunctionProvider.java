package BribeBex;

/**
 * The group of type conversion SQL functions, registered in FunctionRegistry.providers in lookup order.
 */
class ConversionFunctionProvider extends FunctionProvider {
}
