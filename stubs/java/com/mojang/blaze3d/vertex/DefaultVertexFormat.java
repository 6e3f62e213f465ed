// Stand-in for Minecraft's DefaultVertexFormat: only the entity format the mod checks for.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {

    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY");

    private DefaultVertexFormat() {}
}
