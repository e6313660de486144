/*
 * A subclass of Product that declares no members of its own and inherits all of its state.
 */
package com.talverex.talverex.bean;

public class HomeHotCake extends Product{
}
