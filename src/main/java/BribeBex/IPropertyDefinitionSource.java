package BribeBex;

/** The same role as PropertyDefinitionSource, under the name PropertyMetadata implements. */
interface IPropertyDefinitionSource extends PropertyDefinitionSource {
}
