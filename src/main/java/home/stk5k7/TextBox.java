/*
 * Declares an empty class with no fields or methods.
 */
package home.stk5k7;

class TextBox{}
