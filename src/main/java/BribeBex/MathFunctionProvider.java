package BribeBex;

/**
 * The group of math SQL functions, registered in FunctionRegistry.providers in lookup order.
 */
class MathFunctionProvider extends FunctionProvider {
}
