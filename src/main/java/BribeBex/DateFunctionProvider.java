package BribeBex;

/**
 * The group of date and time SQL functions, registered in FunctionRegistry.providers in lookup order.
 */
class DateFunctionProvider extends FunctionProvider {
}
