package io.zenvavik;

import java.util.LinkedList;

public class TreeNode {
    public LinkedList children = new LinkedList();
    public int count;
    public final int capacity;

    public TreeNode(int depth, int capacity) {
        this.count = depth;
        this.capacity = capacity;
    }

}
