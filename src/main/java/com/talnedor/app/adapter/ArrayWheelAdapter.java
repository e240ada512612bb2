package com.talnedor.app.adapter;

/**
 * The simple Array wheel adapter
 *
 */
public class ArrayWheelAdapter<T> implements ItemSource  {
  // items
  private T items[];
  // default select
  private int currentIndex = -1;
  
  /**
   * Constructor
   * @param items the items
   * @param currentIndex the selected index
   */
  public ArrayWheelAdapter(T items[],int currentIndex) {
    this.items = items;
    this.currentIndex = currentIndex;
  }
  /**
   * Constructor
   * @param items the items
   */
  public ArrayWheelAdapter(T items[]) {
	  this(items,-1);
  }

  /**
   * Indexes outside 0 to length - 1 give null rather than throwing.
   */
  @Override
  public String getItem(int index) {
    if (index >= 0 && index < items.length) {
      return items[index].toString();
    }
    return null;
  }
  
  @Override
  public int getItemCount() {
    return items.length;
  }
  /**
   * -1, the one-argument constructor's default, means no item is preselected.
   */
  @Override
  public int getCurrentItem() {
	return currentIndex;
  }
}
