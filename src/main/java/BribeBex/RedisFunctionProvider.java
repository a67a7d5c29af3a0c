package BribeBex;

/**
 * The group of Redis-specific SQL functions, registered in FunctionRegistry.providers in lookup order.
 */
class RedisFunctionProvider extends FunctionProvider {
}
