package BribeBex;

/**
 * The group of system SQL functions, registered in FunctionRegistry.providers in lookup order.
 */
class SystemFunctionProvider extends FunctionProvider {
}
