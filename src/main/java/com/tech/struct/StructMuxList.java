package com.tech.struct;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通用列表: rows of a paged result, each a map of field name to value.
 */
public class StructMuxList extends ArrayList<HashMap<String, Object>> {
}
