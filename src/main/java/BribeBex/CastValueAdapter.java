/*
 * Adapts a ChannelContext into a RowReader: a null value comes back as null, and any other value
 * goes to the context's convert method.
 */
package BribeBex;

class CastValueAdapter implements RowReader
{
  private ChannelContext caster;

  public CastValueAdapter(ChannelContext caster)
  {
    this.caster = caster;
  }

  @Override
  public Object castValue(Object value, ColumnType dataType) throws Exception
  {
    if (value == null)
      return null;

    try
    {
      return caster.convert(value);
    }
    catch (Exception ex)
    {
      // A conversion failure is rethrown as a DriverException keyed NumberValueCast, carrying only
      // the original message.
      throw new DriverException("NumberValueCast", ex.getMessage());
    }
  }
}
