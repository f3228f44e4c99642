/*
 * Draws camera frames through shader filters in two passes: drawToFramebuffer copies an external
 * OES texture into an offscreen RGB565 texture with the pass-through program, then drawFilter
 * samples that texture with one chosen filter program onto the default framebuffer. Programs and
 * lookup map textures are loaded per filter page, 0 or 1, from app assets. createFramebuffer must
 * run before any draw, and initialize before drawFilter or drawTexture. drawTexture draws any
 * plain 2D texture with the program in slot 4.
 */
package com.galnovik.camera.filter;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.galnovik.camera.util.FilterConfig;
import com.galnovik.camera.util.ShaderHelper;
import com.galnovik.camera.util.TextureLoader;
import com.icamera.log.Logger;

import java.nio.FloatBuffer;

public final class FilterRenderer {

    private Context context;
    /**
     * A single framebuffer object, created in createFramebuffer and kept across resizes.
     */
    private int framebuffers[];
    private boolean initialized;
    protected int positionLocation;
    /**
     * Program names by filter index; slots 0 to 8 are filters, slot 9 the pass-through. -1 means
     * not loaded.
     */
    protected int programs[] = {
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1
    };
    /**
     * Lookup map texture per filter index, matching programs slots 0 to 8; -1 means the filter
     * samples no map.
     */
    private int mapTextures[] = {
            -1, -1, -1, -1, -1, -1, -1, -1, -1
    };
    protected int textureLocation;
    private int textureWidth;
    private int textureHeight;
    /**
     * The single offscreen color texture; drawToFramebuffer renders into it and drawFilter reads
     * it.
     */
    private int textures[];
    protected int texCoordLocation;

    public FilterRenderer(Context context) {
        this.context = context;
        initialized = false;
    }

    /**
     * A page other than 0 or 1 loads only slot 9 and leaves the other slots as they were.
     */
    private void loadPrograms(int filterPage) {
        AssetManager assetmanager = context.getApplicationContext().getAssets();
        switch (filterPage) {
        case 0:
            programs[0] = ShaderHelper.loadProgram(assetmanager,
                    "Shaders/GKFilter_Base.vs", "Shaders/GKFilter_Num1.fs");
            programs[1] = ShaderHelper.loadProgram(assetmanager,
                    "Shaders/GKFilter_Base.vs", "Shaders/GKFilter_Num2.fs");
            programs[2] = ShaderHelper.loadProgram(assetmanager,
                    "Shaders/GKFilter_Base.vs", "Shaders/GKFilter_Num3.fs");
            programs[3] = ShaderHelper.loadProgram(assetmanager,
                    "Shaders/GKFilter_Base.vs", "Shaders/GKFilter_Num4.fs");
            programs[4] = ShaderHelper.loadProgram(assetmanager,
                    "Shaders/GKFilter_Base.vs", "Shaders/GKFilter_Draw2DTex.fs");
            // Slots 5 to 8 reuse the program in slot 3, so they share one GL program and differ
            // only by the map texture bound in drawFilter.
            programs[5] = programs[3];
            programs[6] = programs[3];
            programs[7] = programs[3];
            programs[8] = programs[3];
            break;

        case 1:
            programs[0] = ShaderHelper.loadProgram(assetmanager,
                    "Shaders/GKFilter_Base.vs", "Shaders/GKFilter_2_Num1.fs");
            programs[1] = ShaderHelper.loadProgram(assetmanager,
                    "Shaders/GKFilter_Base.vs", "Shaders/GKFilter_2_Num2.fs");
            programs[2] = ShaderHelper.loadProgram(assetmanager,
                    "Shaders/GKFilter_Base.vs", "Shaders/GKFilter_2_Num3.fs");
            programs[3] = ShaderHelper.loadProgram(assetmanager,
                    "Shaders/GKFilter_Base.vs", "Shaders/GKFilter_Num4.fs");
            programs[4] = ShaderHelper.loadProgram(assetmanager,
                    "Shaders/GKFilter_Base.vs", "Shaders/GKFilter_Draw2DTex.fs");
            programs[5] = programs[3];
            // Unlike page 0, slot 6 on page 1 has its own program.
            programs[6] = ShaderHelper.loadProgram(assetmanager,
                    "Shaders/GKFilter_Base.vs", "Shaders/GKFilter_2_Num7.fs");
            programs[7] = programs[3];
            programs[8] = programs[3];
            break;
        }
        // slot 9 holds the pass-through program used for the offscreen pass
        programs[9] = ShaderHelper.loadProgram(assetmanager, "Shaders/GKFilter_Base.vs",
                "Shaders/GKFilter_No.fs");
    }

    /**
     * Only the listed slots are written; every other slot keeps its previous value, which is -1
     * after construction or after reloadFilter resets it.
     */
    private void loadMapTextures(int filterPage) {

        switch (filterPage) {
        case 0:
            mapTextures[1] = TextureLoader.load(context,
                    "FilterImage/map_tonal.png");
            mapTextures[3] = TextureLoader.load(context,
                    "FilterImage/map_nostalgic.png");
            mapTextures[5] = TextureLoader.load(context,
                    "FilterImage/map_chrome.png");
            mapTextures[6] = TextureLoader.load(context,
                    "FilterImage/map_dew.png");
            mapTextures[7] = TextureLoader.load(context,
                    "FilterImage/map_transfer.png");
            mapTextures[8] = TextureLoader.load(context,
                    "FilterImage/map_plain.png");
            break;

        case 1:
            // Page 1 leaves slots 0, 1, 2, 4 and 6 without a map, so those filters draw with no
            // map texture bound.
            mapTextures[3] = TextureLoader.load(context,
                    "FilterImage/map_qs.png");
            mapTextures[5] = TextureLoader.load(context,
                    "FilterImage/map_hr.png");
            mapTextures[7] = TextureLoader.load(context,
                    "FilterImage/map_blue.png");
            mapTextures[8] = TextureLoader.load(context,
                    "FilterImage/map_fade.png");
            break;
        }
    }

    /**
     * The filter page is read once here; a later change needs reloadFilter to take effect.
     */
    public final void initialize() {
        int filterPage = FilterConfig.getInstance().getFilterPageNum();
        loadPrograms(filterPage);
        loadMapTextures(filterPage);
        initialized = true;
    }

    public final void reloadFilter(int filterPage) {
        // Slots 5 to 8 may share the program in slot 3, so the same name can be deleted more than
        // once.
        for (int i = 0; i < programs.length; i++) {
            GLES20.glDeleteProgram(programs[i]);
        }

        // Every program slot is reassigned, so the deleted names are not used again.
        loadPrograms(filterPage);
        // Every map slot is reset to -1 so that maps the new filter page does not load stop being
        // bound in drawFilter.
        for (int i = 0; i < 9; i++) {
            if (mapTextures[i] != -1) {
                GLES20.glDeleteTextures(1, new int[]{
                    mapTextures[i]
                }, 0);
            }
            mapTextures[i] = -1;
        }

        // Runs after the reset, so a page 1 reload leaves slot 1, which page 0 fills, at -1.
        loadMapTextures(filterPage);
    }

    /**
     * Stored for the page 1 size uniforms in drawFilter; it does not resize the offscreen texture.
     */
    public final void setTextureSize(int width, int height) {
        textureWidth = width;
        textureHeight = height;
    }

    public final void drawToFramebuffer(int texture, FloatBuffer vertex, FloatBuffer texCoord) {
        int program = programs[9];
        // The current textures[0] is attached on every call, so a texture replaced by
        // resizeFramebuffer is picked up on the next draw.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textures[0], 0);
        positionLocation = GLES20.glGetAttribLocation(program,
                "vPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program,
                "vTexCoord");
        textureLocation = GLES20.glGetUniformLocation(program,
                "sTexture");
        // Unbinding and rebinding forces the program to be made current again before its uniforms
        // are set.
        GLES20.glUseProgram(0);
        GLES20.glUseProgram(program);
        // With texture -1 nothing is bound to unit 0, and the draw samples whatever external
        // texture is already bound there.
        if (texture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            GLES20.glUniform1i(textureLocation, 0);
        }
        // An incomplete framebuffer is only logged; the draw still goes ahead.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Logger.error("FrameBuffer is not complete");
        }
        // Stride 8 is two 4-byte floats, so each vertex holds just an x, y pair.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false,
                8, vertex);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
                8, texCoord);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        // Four vertices as a triangle strip form one quad covering the target.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glFlush();
        // Unbinding the external texture leaves unit 0 free for the 2D texture bound in
        // drawFilter.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /**
     * programIndex selects both the program and the map texture; it must name a loaded slot.
     */
    public final void drawFilter(FloatBuffer vertex, FloatBuffer texCoord,
            int programIndex) {
        // Binding framebuffer 0 sends this pass to the default surface rather than the offscreen
        // texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        int program = programs[programIndex];
        positionLocation = GLES20.glGetAttribLocation(program,
                "vPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program,
                "vTexCoord");
        textureLocation = GLES20.glGetUniformLocation(program,
                "sTexture");
        GLES20.glUseProgram(0);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Reads the offscreen result of drawToFramebuffer, so that pass must come first in each
        // frame.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glUniform1i(textureLocation, 0);
        // Page 1 programs 0 to 2 take the texture size as imageWidthFactor and
        // imageHeightFactor; setTextureSize must be called before drawing, or both are 0.
        if (FilterConfig.getInstance().getFilterPageNum() == 1) {
            if (programIndex == 0) {
                GLES20.glUniform1f(GLES20.glGetUniformLocation(program,
                        "imageWidthFactor"), textureWidth);
                GLES20.glUniform1f(GLES20.glGetUniformLocation(program,
                        "imageHeightFactor"), textureHeight);
            } else if (programIndex == 1) {
                GLES20.glUniform1f(GLES20.glGetUniformLocation(program,
                        "imageWidthFactor"), textureWidth);
                GLES20.glUniform1f(GLES20.glGetUniformLocation(program,
                        "imageHeightFactor"), textureHeight);
            } else if (programIndex == 2) {
                GLES20.glUniform1f(GLES20.glGetUniformLocation(program,
                        "imageWidthFactor"), textureWidth);
                GLES20.glUniform1f(GLES20.glGetUniformLocation(program,
                        "imageHeightFactor"), textureHeight);
            }
        }
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false,
                8, vertex);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
                8, texCoord);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        // For example, on page 0 index 1 binds the tonal map on texture unit 1, while index 0
        // binds no map.
        if (mapTextures[programIndex] != -1) {
            int mapLocation = GLES20.glGetUniformLocation(program,
                    "mapTexture");
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mapTextures[programIndex]);
            GLES20.glUniform1i(mapLocation, 1);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glFlush();
    }

    public final void createFramebuffer(int width, int height) {
        // Calling this again allocates new names without deleting the old ones; resizeFramebuffer
        // changes the size instead.
        framebuffers = new int[1];
        textures = new int[1];

        GLES20.glGenFramebuffers(1, framebuffers, 0);

        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // RGB565 storage of width × height with no initial pixels; the texture is attached to the
        // framebuffer only later, in drawToFramebuffer.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width, height, 0, GLES20.GL_RGB,
                GLES20.GL_UNSIGNED_SHORT_5_6_5, null);
        // Edges clamp, the magnifying filter is linear and the minifying filter is nearest, so
        // sampling at the edges does not wrap.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
    }

    public final void drawTexture(int texture, FloatBuffer vertex, FloatBuffer texCoord) {
        // Slot 4 holds the plain 2D texture draw program on both filter pages.
        int program = programs[4];
        positionLocation = GLES20.glGetAttribLocation(program,
                "vPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program,
                "vTexCoord");
        textureLocation = GLES20.glGetUniformLocation(program,
                "sTexture");
        GLES20.glUseProgram(0);
        GLES20.glUseProgram(program);
        // With texture -1 the draw uses whatever 2D texture is already bound to the active unit.
        if (texture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glUniform1i(textureLocation, 0);
        }
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false,
                8, vertex);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
                8, texCoord);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glFlush();
    }

    /**
     * Needs createFramebuffer to have run first, since it reuses the textures array and the
     * existing framebuffer object.
     */
    public final void resizeFramebuffer(int width, int height) {
        // The texture is unbound before deletion, and the new name replaces textures[0] in place.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDeleteTextures(1, textures, 0);
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width, height, 0, GLES20.GL_RGB,
                GLES20.GL_UNSIGNED_SHORT_5_6_5, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
    }

}
