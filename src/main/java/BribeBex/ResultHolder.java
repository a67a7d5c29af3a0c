package BribeBex;

import java.util.ArrayList;

/**
 * Stores optional start and end handlers, which are public fields that can also be set through
 * setters. It also keeps a subscriber list that is only appended to here, and a result list.
 * getResults returns that live list, so callers change it directly.
 */
class ResultHolder
{
	public EventHandler startHandler = null;
	public EventHandler endHandler = null;
	private ArrayList<Subscriber> subscribers = new ArrayList<Subscriber>();
	private ArrayList<ResultItem> results = new ArrayList<ResultItem>();

	public void setStartHandler(EventHandler eventHandler)
	{
		this.startHandler = eventHandler;
	}

	public void setEndHandler(EventHandler eventHandler)
	{
		this.endHandler = eventHandler;
	}

	public void addSubscriber(Subscriber subscriber)
	{
		subscribers.add(subscriber);
	}

	public ArrayList<ResultItem> getResults()
	{
		return results;
	}
}
