/*
 * Keeps a chain of Node objects linked through their next and previous pointers, tracking first,
 * last and a count; every node added through addLast or add gets this list as its parent.
 */
package BribeBex;

class NodeList extends Node {
	private Node first;
	private Node last;
	private int size;

	public NodeList() {
		this.first = null;
		this.last = null;
		this.size = 0;
	}

	@Override
	public int getSize() {
		return this.size;
	}

	@Override
	public Node getFirst() {
		return this.first;
	}

	@Override
	public Node getLast() {
		return this.last;
	}

	@Override
	public int getDepth() {
		return 0;
	}

	@Override
	public void addLast(final Node node) {
		node.setParent(this);
		this.insertAfter(this.last, node);
	}

	@Override
	public void add(final Node node, final int n) {
		node.setParent(this);
		// An n of 1 makes the node the sole entry and discards any chain that was there; any other
		// n appends.
		if (n == 1) {
			this.first = (this.last = node);
			this.size = 1;
		} else {
			this.addLast(node);
		}
	}

	private void insertAfter(final Node refNode, final Node newNode) {
		// Size grows before the branch, so the addFirst path is counted too; with an empty list or
		// a null refNode the node goes to the front.
		++this.size;
		if (this.first == null || this.last == null || refNode == null) {
			this.addFirst(newNode);
			return;
		}
		final Node next = refNode.getNext();
		refNode.setNext(newNode);
		newNode.setNext(next);
		if (next == null) {
			this.last = newNode;
		}
	}

	private void addFirst(final Node node) {
		final Node oldFirst = this.first;
		if (oldFirst == null) {
			this.last = (this.first = node);
			node.setPrevious(null);
			node.setNext(null);
			return;
		}
		node.setNext(oldFirst);
		node.setPrevious(null);
		oldFirst.setPrevious(node);
		this.first = node;
	}
}
