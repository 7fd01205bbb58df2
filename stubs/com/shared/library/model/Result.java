// Stand-in for the shared library's result of a data request, handed to onDataChanged(Result).
package com.shared.library.model;

public class Result {
}
