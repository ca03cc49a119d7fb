/*
 * Guava Function that captures a ValueGraph and a node at construction; each apply call passes the
 * graph, that node and its input to a static ImmutableValueGraph helper and returns its result.
 */
package app.core;

import com.google.common.base.Function;
import com.google.common.graph.ImmutableValueGraph;
import com.google.common.graph.ValueGraph;

public final class NodeValueFunction implements Function<Object, Object> {
    public final ValueGraph graph;
    public final Object node;

    public NodeValueFunction(ValueGraph valueGraph, Object node) {
        this.graph = valueGraph;
        this.node = node;
    }

    @Override
    public final Object apply(Object input) {
        return ImmutableValueGraph.f(this.graph, this.node, input);
    }
}
