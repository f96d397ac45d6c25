/*
 * A trie node keyed by one char, with its children in a HashMap. leaf marks that a stored word
 * ends at this node, and value holds what was stored with it.
 */
package com.torvebex.lib_base.utils.chinese;

import java.util.HashMap;
import java.util.Map;

/**
 * 前缀树节点
 */
public class TrieNode<T> {
    private final char key;
    private final Map<Character, TrieNode<T>> children = new HashMap<>();
    private boolean leaf;
    private T value;

    public TrieNode(char key) {
        this.key = key;
    }

    /**
     * 没有该字符的子节点时返回null
     */
    public TrieNode<T> child(char c) {
        return children.get(c);
    }

    public TrieNode<T> addChild(char c) {
        TrieNode<T> node = new TrieNode<>(c);
        // put replaces any child already under c and drops that child's subtree, so look up
        // child(c) first when extending a word.
        children.put(c, node);
        return node;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
