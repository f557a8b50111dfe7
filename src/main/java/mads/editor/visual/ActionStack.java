package mads.editor.visual;

import java.util.Stack;

/**
 * Holds all the steps the user has gone through
 * Serves as a Stack of actions
 * The Size can vary and as soon as the MAX_SIZE is reached, the first Element is removed
 * from the Stack.
 * 
 */
public class ActionStack extends Stack {

	/**
	 * The Maximum Size of the ActionStack
	 * Once this position is reached, the First Element of the Stack is deleted and
	 * the new ActionVisual is pushed on the Stack
	 */
	private int MAX_SIZE = 10;

	/**
	 * Creates an ActionStack
	 */
	public ActionStack() {
	}
	
	/**
	 * Gets an ActionVisual and puts it on the Stack
	 * If the MAX_SIZE has been reached, first the first element is deleted
	 * @param a
	 */
	public void addAction(ActionVisual a){
		// The oldest action goes once the size reaches MAX_SIZE, so the stack keeps up to
		// MAX_SIZE actions, 10 here.
		if (size() >= MAX_SIZE)
			this.remove(0);
		// super.push is needed because this class's push does nothing.
		super.push(a);
	}
	
	/**
	 * Gets the last element of the Stack and returns it
	 * @return ActionVisual
	 */
	public ActionVisual popLastAction() {
		if (size() == 0)
			return null;
		return ((ActionVisual) super.pop());
	}
	
	
	/**
	 * Overrites the push Method of the Stack from which it extends.
	 */
	public Object push(Object item){
		return null;
	}
	
	/**
	 * Overrites the pop Method of the Stack from which it extends.
	 */
	synchronized public Object pop(){
		return null;
	}
}
