package BribeBex;

/**
 * The group of aggregate SQL functions, registered in FunctionRegistry.providers in lookup order.
 */
class AggregateFunctionProvider extends FunctionProvider {
}
