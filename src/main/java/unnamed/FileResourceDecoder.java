/*
 * A Glide decoder that wraps the given File in a FileResource, ignoring width, height and options.
 * Because handles returns true for every file, this decoder never declines a source.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

import java.io.File;

public class FileResourceDecoder implements com.bumptech.glide.load.ResourceDecoder<File, File> {

	@Override
	public Resource<File> decode(@NonNull File file, int width, int height, @NonNull Options options) {
		return new FileResource(file);
	}

	@Override
	public boolean handles(@NonNull File file, @NonNull Options options) {
		return true;
	}
}
