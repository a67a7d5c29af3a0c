/*
 * Implements a script tag that runs its child elements once per entry. An entry comes from one of
 * three sources, checked in this order: a numeric or single-character range, a list split on a
 * separator, or the attributes and values of a source item. The constructor turns attributes into
 * FormatParsers and rejects conflicting combinations. enumerate pushes one shared output item,
 * sets _value, _index, _attr, _count and _separator on it for each pass, and calls processItem.
 * Before the first pass, processItem runs a first-child handler. After the last pass, enumerate
 * runs a last-child handler. registerChildHandler removes those two handlers from the normal child
 * list.
 */
package BribeBex;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

public class EnumTag implements TagParent, ValidationCallback
{
	static final EndpointNames tagNames = new EndpointNames("enum", "rsb:enum", "api:enum", "arc:enum");
	private String tagName = null;	
	private FormatParser listSeparator = null;
	private FormatParser prefix;
	private FormatParser recurse = null;
	private FormatParser list = null;
	private FormatParser range = null;
	private FormatParser separator = null;
	private boolean expand = false;
	private FormatParser item;
	private FormatParser namespace;
	private ScriptElement parentTag;
	private FirstTag beforeHandler = null;
	private LastTag afterHandler = null;
	/**
	 * This item is created on the first enumerate call and reused on later visits. It is cleared
	 * before and after each run.
	 */
	private ResponseContext outputVariable = null;
	/**
	 * This flag is reset at the start of each enumerate. It marks whether a pass has run yet,
	 * which makes the first _separator empty and decides whether the after handler runs.
	 */
	private boolean separatorWritten = false;
	
	public EnumTag(ScriptElement tag) throws TagException
	{
		parentTag = tag;
		tagName = tagNames.resolveName(parentTag);
		int attribc = 0;
		
		Enumeration attribs = parentTag.attributes.elements();

		while (attribs.hasMoreElements())
		{
			Attribute attr = (Attribute) attribs.nextElement();
			String name = attr.getName();
			String value = attr.getValue();

			// Most names compare case-insensitively, but the "sep" and "listseparator" checks use
			// case-sensitive startsWith. Any other name throws.
			if (name.equalsIgnoreCase("item"))
				item = new FormatParser(value, parentTag);
			else if (name.equalsIgnoreCase("attr") || name.equalsIgnoreCase("prefix"))
				prefix = new FormatParser(value, parentTag);
			else if (name.equalsIgnoreCase("ns"))
				namespace = new FormatParser(value, parentTag);
			else if (name.startsWith("sep"))
				separator = new FormatParser(value, parentTag);
			else if (name.startsWith("listseparator"))
				listSeparator = new FormatParser(value, parentTag);
			else if (name.equalsIgnoreCase("range"))
				range = new FormatParser(value, parentTag);
			else if (name.equalsIgnoreCase("list"))
				list = new FormatParser(value, parentTag);
			else if (name.equalsIgnoreCase("recurse"))
				recurse = new FormatParser(value, parentTag);
			else if (name.equalsIgnoreCase("expand"))
				expand = value.equalsIgnoreCase("true");
			else
				throw new TagException(getTagName(), "Unknown attribute " + name + ".", parentTag);

			attribc++;
		}
		// The three checks below enforce these rules: list excludes item, prefix, ns and range;
		// range excludes item, prefix and ns; prefix and ns exclude each other.
		if (namespace != null && prefix != null)
			throw new TagException(getTagName(), "An item can be enumerated based on a prefix OR a namespace, not both.", parentTag);
		if (list != null && ((item != null || prefix != null || namespace != null || range != null)))
			throw new TagException(getTagName(), "Only list and separator may be specified when enumerating through a list.", parentTag);
		if (range != null && ((item != null || prefix != null || namespace != null)))
			throw new TagException(getTagName(), "Item, prefix or separator should not be specified while enumerating through a range", parentTag);
	}

	private static void processItem(EnumTag tag, ExecContext context) throws DriverException
	{		
		try
		{
			// The default separator is ",", and listseparator overrides sep when both are set. The
			// value is exposed to children as _separator. On the first pass the before handler
			// runs and _separator is set to "", so entries a, b, c see "", ",", ",".
			String separator = ",";
			if (tag.separator != null)
				separator = tag.separator.evaluate(context);
			if (tag.listSeparator != null)
				separator = tag.listSeparator.evaluate(context);
				
			if (tag.separatorWritten == false)
			{
				tag.executeBefore(context);
				separator = "";
			}
			
			tag.separatorWritten = true;
			tag.outputVariable.setAttribute("_separator", separator);
			// A BreakException from a child ends only this pass; the enclosing loop continues with
			// the next entry.
			tag.processChildren(context);						
		}
		catch (BreakException brce)
		{
			//we continue on break				
		}		
	}
	
	private static void processList(EnumTag tag, ExecContext context) throws DriverException
	{
		String list = tag.list.evaluate(context);
		String listSeparator = "\n";
		if (tag.separator != null)
			listSeparator = tag.separator.evaluate(context);
			
		// The separator defaults to a newline and is turned into a regex by TagUtils.toRegex.
		// String.split drops trailing empty pieces.
		String[] items = list.split(TagUtils.toRegex(listSeparator));
		// _count counts every piece, including blank ones. Blank pieces are skipped, but _index
		// keeps their position: "a,,b" with "," gives _count 3 and indices 1 and 3.
		tag.outputVariable.setAttribute("_count", items.length + "");
		
		for (int i = 0; i < items.length; i++)
		{			
			String entry = items[i].trim();			
			if (!entry.equals(""))
			{
				tag.outputVariable.setAttribute("_index", (i + 1) + "");
				tag.outputVariable.setAttribute("_value", entry);
				processItem(tag, context);
			}	
		}		
	}

	private static void processRange(EnumTag tag, ExecContext context) throws DriverException
	{		
		int pos = -1;
		String min, max;
		Object first = null;
		Object last = null;
		
		String rangeStr = tag.range.evaluate(context);
		// Without "..", the lower bound is 1 for a number and 'a' otherwise, so "5" means 1..5 and
		// "e" means a..e.
		if ((pos = rangeStr.indexOf("..")) != -1)
		{
			min = rangeStr.substring(0, pos);
			max = rangeStr.substring(pos + 2);			
		}
		else
		{
			max = rangeStr;
			if (TagUtils.isNumber(max))
				min = "1";
			else
				min = "a";
		}
				
		// The kind of range is decided by the upper bound: "a..5" throws because min is not a
		// number, while "1..e" becomes a character range over character codes.
		if (TagUtils.isNumber(max))
		{
				
			int incr = 1;
			int counter = 0;
			int vMax = TagUtils.toInt(max);
			int vMin;
			
			if (!TagUtils.isNumber(min))
				throw new TagException(tag.getTagName(), "Invalid range, e.g of valid ranges are 1..20, a..z, A..z, z..a etc :", tag.parentTag);
				
			vMin = TagUtils.toInt(min);
			if (vMax < vMin)
				incr = - 1;
			
			// Both ends are inclusive, and the step is -1 when max is below min. The body runs
			// before the exit test, so 4..4 gives one pass, and 3..1 gives 3, 2, 1.
			for (int i = vMin; ;)
			{
				tag.outputVariable.setAttribute("_value", i + "");										
				processItem(tag, context);
				i += incr;
				if (i == vMax + incr)
					break;												
			}			
		}
		else
		{
			// A character range needs a single character at each end, for example z..x, which
			// gives z, y, x.
			if (max.length() != 1 || min.length() != 1)
				throw new TagException(tag.getTagName(), "Invalid range, e.g of valid ranges are 1..20, a..z, A..z, z..a etc :", tag.parentTag);
								
			int iMin = min.charAt(0);
			int iMax = max.charAt(0);

			int incr = 1;
			if (iMax < iMin)
				incr = - 1;
			
			for (int i = iMin; ;)
			{
				tag.outputVariable.setAttribute("_value", "" + ((char) i));		
				processItem(tag, context);
				i += incr;
				if (i == iMax + incr)
					break;												
			}				
		}
	}
		
	@Override
	public void visit(ExecContext context) throws DriverException
	{
		// Entry and exit are paired through finally. An error is reported to the context and then
		// rethrown.
		context.setPosition(parentTag.position);
		context.enter(this);
		try
		{
			enumerate(this, context);
		}
		catch (DriverException mre)
		{
			context.onError(this, mre);
			throw mre;
		}
		finally
		{
			context.exit(this);
		}
	}
	
	public static void enumerate(EnumTag tag, ExecContext context) throws DriverException
	{		
		ResponseContext item = null;
		Vector attrNames;
		boolean includeAllChildren = true;

		tag.separatorWritten = false;		
		
		String prefixStr = "*";
		String nsStr = null;
		ResponseContext sourceItem;
		
		if (tag.outputVariable == null)
			tag.outputVariable = context.getOrCreateItem(context.uniqueName("_enum"));

		// An attr value of the form "item.pattern" picks the source item and a lowercased pattern,
		// so "row.Name*" means item row and pattern "name*". If that item is not found, sourceItem
		// stays null, and the current item is used below.
		if (tag.prefix != null)
		{
			prefixStr = tag.prefix.evaluate(context);
			int pos = prefixStr.indexOf('.');
			if (tag.item != null && pos != -1)
				throw new TagException(tag.getTagName(), "You can either specify an item name using the item parameter or as part of the attr parameter but not both." +
				" Item parameter specified is " + tag.item.evaluate(context) + 
				" and attr parameter specified is " + prefixStr  +
				".", tag.parentTag);

			if (pos != -1)
			{
				if (pos == prefixStr.length() - 1)
					throw new TagException(tag.getTagName(), "The attr parameter should not end in '.'", tag.parentTag);
				sourceItem = context.findItem(prefixStr.substring(0, pos));
				prefixStr = prefixStr.substring(pos + 1).toLowerCase();
			}
			else
				sourceItem = null;
		}
		else
			sourceItem = null;

		if (tag.item != null)
		{			
			String itemName = tag.item.evaluate(context);
			// "_" selects the current item. Any other name must exist, or the tag throws.
			if (itemName.equals("_"))
				sourceItem = context.getCurrentItem();
			else				
				sourceItem = context.findItem(itemName);
		
			if (sourceItem == null)
				throw new TagException(tag.getTagName(), "The item " + tag.item.evaluate(context) + " does not exist.", tag.parentTag);
		}
		else
			if (sourceItem == null)
				sourceItem = context.getCurrentItem();
			
		if (tag.namespace != null)
			nsStr = tag.namespace.evaluate(context);
		
		// The output item is reset and pointed at the source, then pushed as both the current item
		// and the output. The finally block pops both.
		tag.outputVariable.clearAttributes();
		tag.outputVariable.setSource(sourceItem);
		try
		{
			item = null;
									
			context.pushItem(tag.outputVariable);						
			context.pushOutput(tag.outputVariable);
			if (tag.range != null)
				processRange(tag, context);			
			else if (tag.list != null)
				processList(tag, context);			
			else
			{
				if (tag.recurse != null)
				{
					// Recursion is turned off only when recurse evaluates to "false", ignoring
					// case.
					if (tag.recurse.evaluate(context).toLowerCase().equals("false"))
						includeAllChildren = false;
				}
									
				// A pattern ending in "*" enumerates many attributes; the default "*" means all of
				// them. When ns is set, names are fetched by "@" plus the namespace instead of the
				// pattern.
				if (!prefixStr.endsWith("#") && prefixStr.endsWith("*"))
				{										
					if (nsStr != null)
						attrNames =  sourceItem.getAttributeNames("@" + nsStr, includeAllChildren);
					else	
						attrNames =  sourceItem.getAttributeNames(prefixStr, includeAllChildren);

					Collections.sort(attrNames);
					
					String separator = "\n";
					if (tag.separator != null)
						separator = tag.separator.evaluate(context);
					
					int index = 0;
					for (int k = 0; k < attrNames.size(); k++)
					{
						String name = (String) attrNames.elementAt(k);
						String value = "";
						
						// Names starting with "_" are skipped and do not advance _index. A name
						// with no matching column still advances _index.
						if (!name.startsWith("_"))
						{
							index++;
							ItemColumn column = TagUtils.findColumn(name, sourceItem.getColumns());
							if (column != null)							
							{
								Vector values = sourceItem.getValues(column.name, true);
								
								if (values != null)
								{		
									// With expand, each of several values gets its own pass with
									// _attr "name#n". Otherwise the values are joined by the
									// separator, which defaults to a newline, into one pass; for
									// example, x and y give "x\ny" with _count 2.
									if (tag.expand && values.size() > 1)
									{
										for (int a = 0; a <  values.size(); a++)
										{
											tag.outputVariable.setAttribute("_count", "" + values.size());
											tag.outputVariable.setAttribute("_attr", name + "#" + (a + 1));
											tag.outputVariable.setAttribute("_value", (String) values.elementAt(a));
											tag.outputVariable.setAttribute("_index", "" + index);
											processItem(tag, context);
										}
									}
									else
									{										
										for (int a = 0; a < values.size(); a++)
										{
											if (a != 0)
												value += separator;
											value += ((String) values.elementAt(a));
										}	
										
										tag.outputVariable.setAttribute("_count", "" + values.size());
										tag.outputVariable.setAttribute("_attr", name);
										tag.outputVariable.setAttribute("_value", value);		
										tag.outputVariable.setAttribute("_index", "" + index);					
										processItem(tag, context);										
									}
								}								
							}							
						}						
					}							
				}
				else
				{					
					// A pattern without "*", or one ending in "#", names a single attribute. Each
					// of its values gets one pass; for example, "tags#" with two values gives
					// _attr tags#1 and tags#2 with _index 1 and 2.
					if (prefixStr.endsWith("#"))
						prefixStr = prefixStr.substring(0, prefixStr.length() - 1);
					
					ItemColumn column = TagUtils.findColumn(prefixStr, sourceItem.getColumns());
					if (column != null)							
					{
						Vector values = sourceItem.getValues(column.name, true);
						if (values != null)
						{
							for(int i = 0; i < values.size(); i++)
							{
								tag.outputVariable.setAttribute("_attr", prefixStr + "#" + (i + 1));
								tag.outputVariable.setAttribute("_value", (String) values.elementAt(i));
								tag.outputVariable.setAttribute("_index", "" + (i + 1));
								processItem(tag, context);						
							}
						}
					}					
				}										
			}
			
		} 
		catch (ReturnException ret)
		{
			//we continue on return
		}
		finally
		{
			// A ReturnException from a child ends the enumeration quietly, and this cleanup still
			// runs.
			tag.outputVariable.setName((String) null);
			tag.outputVariable.clearAttributes();
			context.popItem();
			context.popOutput();
		}

		// The after handler runs only if at least one pass ran, including when a return ended the
		// loop early.
		if (tag.separatorWritten)
			tag.executeAfter(context);
	}

	protected void processChildren(ExecContext context) throws DriverException
	{
		if (parentTag == null)
			return;
		Enumeration children = parentTag.getChildren().elements();
		
		// Children are visited in order on every pass, and a child without a handler is skipped.
		// FirstTag and LastTag children are no longer in this list once registered.
		while (children.hasMoreElements())
		{
			ScriptElement child = (ScriptElement) children.nextElement();
			ValidationCallback handler = (ValidationCallback) child.handler;
			if (handler != null)
				handler.visit(context);
		}				
	}
	
	protected void executeBefore(ExecContext context) throws DriverException
	{
		if (beforeHandler == null)
			return;
		beforeHandler.visit(context);
	}
		
	protected void executeAfter(ExecContext context) throws DriverException
	{		
		if (afterHandler != null)
			afterHandler.visit(context);
	}
	
	@Override
	public void registerChildHandler(ScriptElement tag)
	{				
		// Detaching these children keeps them out of the per-pass loop. If several are registered,
		// the last one of each kind is the one kept.
		if (tag.handler instanceof FirstTag)
		{
			parentTag.removeChild(tag);
			beforeHandler = (FirstTag) tag.handler;
		}
		else if (tag.handler instanceof LastTag)
		{
			parentTag.removeChild(tag);
			afterHandler = (LastTag) tag.handler;
		}
	}
	
	public String getTagName()
	{
		return tagName;
	}
}
