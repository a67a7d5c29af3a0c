package BribeBex;

/**
 * The group of metadata SQL functions, registered in FunctionRegistry.providers in lookup order.
 */
class MetadataFunctionProvider extends FunctionProvider {
}
