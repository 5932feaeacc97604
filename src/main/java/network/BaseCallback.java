package network;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

import video.player.music.opensubtitlelibrary.Models.Network.Array;
import video.player.music.opensubtitlelibrary.Models.Network.Member;
import video.player.music.opensubtitlelibrary.Models.Network.MethodResponse;
import video.player.music.opensubtitlelibrary.Models.Network.Param;
import video.player.music.opensubtitlelibrary.Models.Network.Struct;
import video.player.music.opensubtitlelibrary.Models.Network.Value;

/**
 * Reads the struct that every XML-RPC answer of the subtitle server carries in its first param.
 */
public abstract class BaseCallback implements Callback<MethodResponse> {

    /**
     * Members of the first param's struct; empty when the answer has no body or no struct.
     */
    public List<Member> parseMembers(Response<MethodResponse> response) {
        MethodResponse body = response.body();
        if (body == null || body.getParams() == null || body.getParams().getParams() == null
                || body.getParams().getParams().isEmpty())
            return new ArrayList<>();
        Param param = body.getParams().getParams().get(0);
        Struct struct = param.getValue() == null ? null : param.getValue().getStruct();
        if (struct == null || struct.getMembers() == null)
            return new ArrayList<>();
        return struct.getMembers();
    }

    /**
     * Values of the array under the member "data"; null when there is no such array, empty when
     * the array is empty.
     */
    public List<Value> parseValues(Response<MethodResponse> response) {
        for (Member member : parseMembers(response)) {
            if ("data".equals(member.getName()) && member.getValue() != null) {
                Array array = member.getValue().getArray();
                if (array == null || array.getData() == null)
                    return null;
                if (array.getData().getValues() == null)
                    return new ArrayList<>();
                return array.getData().getValues();
            }
        }
        return null;
    }
}
