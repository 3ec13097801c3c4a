package com.cylalix.dlive.util;

public class CircularQueue {
	private String TAG = "CircularQueue";

	private int front = 0;
	private int rear = 0;
	private int queueSize;
	private int [] ItemArray;

	//선형큐의 경우 마지막 요소를 가리키는 포인터로 큐가 꽉 차있는 상태와 비어있는 상태를 구분할 수 없어서 요소크기를 하나 더 할당해줘서 큐의 크기를 입력값보다 하나 더 크게 할당한다.
	public CircularQueue(int queueSize) {
		// One array slot always stays empty so a full queue differs from an empty one; capacity 3
		// allocates 4 slots.
		this.queueSize = queueSize + 1;
		ItemArray = new int [this.queueSize];
	}

	//queue에 data를 추가하는 enqueue
	public void enQueue(int data) {

		//리어의 다음 부분을 가리키는 곳이랑 front포인터가 가리키는 부분의 넘버링이 같은 부분 즉 한 칸 밀리면 아이템이 덮어씌워질 수 있는 부분이면 기존의 것을 버리고 배열을 한 칸 프론트에서 안으로 밀어주는것이다.
		if (((rear + 1) % queueSize) == (front % queueSize)){
			//배열의 아이템과 프론트를 +1해주고 및에서 새로운 데이터를 입력받으면 왼쪽의 것들을 다 밀겠다는 의미
			Dequeue();
		}

		// On a full queue the Dequeue above drops the oldest item first, so only the newest items
		// up to capacity remain.
		rear = (rear + 1) % queueSize;
		ItemArray[rear] = data;
	}

	public void Dequeue() {
		if (front != rear) {
			front = (front + 1) % queueSize;
		}
	}


	public String showArray() {
		String arr = "";
		String arr2 = "";

		for (int i = 0; i < queueSize; i++) {
			if (front == i || (i - front + queueSize) % queueSize > (rear - front + queueSize) % queueSize) {
				continue;
			}


			if (front < i) {
				arr += String.valueOf(ItemArray[i]);
			} else if (front > i) {
				arr2 += String.valueOf(ItemArray[i]);
			}

		}

		return arr + arr2;
	}

	/**
	 * The oldest item sits one slot past front.
	 */
	public int getFront() {
		return ItemArray[(front + 1) % queueSize];
	}
}
