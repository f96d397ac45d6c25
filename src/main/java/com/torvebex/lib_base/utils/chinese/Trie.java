/*
 * A prefix tree mapping character sequences to values of type T. add walks from a root holding a
 * space, reusing or creating one child per character, and marks the last node as a leaf that
 * carries the value. match follows an exact path, and bestMatch returns the deepest leaf along a
 * path.
 */
package com.torvebex.lib_base.utils.chinese;

/**
 * 前缀树
 */
public class Trie<T> {
    private TrieNode<T> root = new TrieNode<>(' ');

    /**
     * 添加一个词条
     */
    public void add(char[] chars, T value) {
        // An empty array is ignored, so the root is never marked as a leaf.
        if (chars.length < 1) {
            return;
        }
        TrieNode<T> p = root;
        for (int i = 0; i < chars.length; i++) {
            TrieNode<T> n = p.child(chars[i]);
            if (null == n) {
                p = p.addChild(chars[i]);
            } else {
                p = n;
            }
        }
        // Adding the same sequence again overwrites the earlier value.
        p.setLeaf(true);
        p.setValue(value);
    }

    /**
     * 添加一个词条
     */
    public void add(String strs, T value) {
        if (null == strs) {
            return;
        }
        add(strs.toCharArray(), value);
    }

    /**
     * The result need not be a leaf. A length of 0 returns the root, and begin + length must stay
     * within the array.
     */
    public TrieNode<T> match(char[] chars, int begin, int length) {
        TrieNode<T> p = root;
        int i;
        TrieNode<T> c;
        for (i = 0; i < length; i++) {
            c = p.child(chars[begin + i]);
            if (null == c) {
                return null;
            }
            p = c;
        }
        return p;
    }

    /**
     * Longest match: with "ab" and "abcd" added, the input "abcx" stops at 'x' and returns the
     * node for "ab".
     */
    public TrieNode<T> bestMatch(char[] chars, int begin, int end) {
        TrieNode<T> p = root;
        TrieNode<T> c, ret = null;
        for (int i = begin; i < end; i++) {
            c = p.child(chars[i]);
            if (null == c) {
                break;
            }
            p = c;
            if (p.isLeaf()) {
                ret = p;
            }
        }
        return ret;
    }

    public TrieNode<T> bestMatch(char[] chars, int begin) {
        return this.bestMatch(chars, begin, chars.length);
    }
}
